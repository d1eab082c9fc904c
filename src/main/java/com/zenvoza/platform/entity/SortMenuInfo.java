/*
 * Holds one game-category menu entry, made of a tag and a name. parseJson builds it from JSON, and
 * it is parcelled through a constructor that reads the two strings in the order writeToParcel
 * writes them.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * <p>游戏分类菜单 </p>
 */
public class SortMenuInfo implements Parcelable {

    //分类Id
    private String classTag;

    //分类名称
    private String className;

    public String getClassTag() {
        return classTag;
    }

    public void setClassTag(String classTag) {
        this.classTag = classTag;
    }

    public String getClassName() {
        return className;
    }


    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classTag);
        dest.writeString(this.className);
    }

    public SortMenuInfo() {
    }

    /**
     * Reads classTag before className, matching writeToParcel. CREATOR delegates here, so a new
     * field must be added to both methods in the same position.
     */
    protected SortMenuInfo(Parcel in) {
        this.classTag = in.readString();
        this.className = in.readString();
    }

    public static final Parcelable.Creator<SortMenuInfo> CREATOR = new Parcelable.Creator<SortMenuInfo>() {
        @Override
        public SortMenuInfo createFromParcel(Parcel source) {
            return new SortMenuInfo(source);
        }

        @Override
        public SortMenuInfo[] newArray(int size) {
            return new SortMenuInfo[size];
        }
    };

    /**
     * Returns null for null input. The keys are "classname" and "classtag", and a missing key
     * gives an empty string.
     */
    public static SortMenuInfo parseJson(JSONObject jsonObj) throws Exception {
        SortMenuInfo sortMenuInfo=null;
        if(jsonObj!=null){
            sortMenuInfo=new SortMenuInfo();
            sortMenuInfo.setClassName(jsonObj.optString("classname"));
            sortMenuInfo.setClassTag(jsonObj.optString("classtag"));
        }
        return sortMenuInfo;
    }
}
