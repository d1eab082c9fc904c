/*
 * Groups AdMsgInfo entries into a system list and a personal list. parseJson reads them from the
 * "slist" and "plist" arrays through AdMsgInfo.parseJson. Both lists are parcelled as typed lists
 * in that order.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMsgGroupInfo implements Parcelable{

    /**
     * Left null by parseJson when "slist" is missing or is not an array; the same holds for
     * listPerson and "plist".
     */
    private ArrayList<AdMsgInfo> listSystem; // 系统消息列表
    private ArrayList<AdMsgInfo> listPerson; // 个人消息列表

    public ArrayList<AdMsgInfo> getListSystem() {
        return listSystem;
    }

    public void setListSystem(ArrayList<AdMsgInfo> listSystem) {
        this.listSystem = listSystem;
    }

    public ArrayList<AdMsgInfo> getListPerson() {
        return listPerson;
    }

    public void setListPerson(ArrayList<AdMsgInfo> listPerson) {
        this.listPerson = listPerson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a negative count. Reading that back into the fresh
        // lists gives an empty list, so null becomes empty after a round trip.
        dest.writeTypedList(listSystem);
        dest.writeTypedList(listPerson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdMsgGroupInfo> CREATOR = new Parcelable.Creator<AdMsgGroupInfo>() {
        @Override
        public AdMsgGroupInfo createFromParcel(Parcel source) {
            AdMsgGroupInfo dest = new AdMsgGroupInfo();
            // readTypedList fills an existing list, so each list is created before it is read.
            dest.setListSystem(new ArrayList<AdMsgInfo>());
            source.readTypedList(dest.getListSystem(), AdMsgInfo.CREATOR);
            dest.setListPerson(new ArrayList<AdMsgInfo>());
            source.readTypedList(dest.getListPerson(), AdMsgInfo.CREATOR);
            return dest;
        }

        @Override
        public AdMsgGroupInfo[] newArray(int size) {
            return new AdMsgGroupInfo [size];
        }
    };

    public static AdMsgGroupInfo parseJson(JSONObject jsonObj) throws Exception {
        AdMsgGroupInfo info = null;
        if(null != jsonObj){
            info = new AdMsgGroupInfo();
            // optJSONArray returns null when the key is missing or holds a non-array value.
            JSONArray sJsonArray = jsonObj.optJSONArray("slist");
            if(null != sJsonArray){
                ArrayList<AdMsgInfo> listSystem = new ArrayList<>();
                for (int i = 0, count = sJsonArray.length(); i < count; i++) {
                    // A non-object element gives null from optJSONObject, and AdMsgInfo.parseJson
                    // maps that to null, so the list can hold null entries.
                    listSystem.add(AdMsgInfo.parseJson(sJsonArray.optJSONObject(i)));
                }
                info.setListSystem(listSystem);
            }
            JSONArray pJsonArray = jsonObj.optJSONArray("plist");
            if(null != pJsonArray){
                ArrayList<AdMsgInfo> listPerson = new ArrayList<>();
                for (int i = 0, count = pJsonArray.length(); i < count; i++) {
                    // Built the same way as the system list, from "plist".
                    listPerson.add(AdMsgInfo.parseJson(pJsonArray.optJSONObject(i)));
                }
                info.setListPerson(listPerson);
            }
        }
        return info;
    }
}
