/*
 * Groups a titled list of circle banners for a home page section. The static parseJson builds it
 * from JSON, filling the list through CircleBannerInfo.parseJson. Parceling writes the title and
 * then the typed list, and the protected Parcel constructor reads them back in that order.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCircleInfo implements Parcelable {

  private String title;

  private ArrayList<CircleBannerInfo> circleBannerInfos;

  public HomeCircleInfo() {
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ArrayList<CircleBannerInfo> getCircleBannerInfos() {
    return circleBannerInfos;
  }

  public void setCircleBannerInfos(ArrayList<CircleBannerInfo> circleBannerInfos) {
    this.circleBannerInfos = circleBannerInfos;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeTypedList(this.circleBannerInfos);
  }

  protected HomeCircleInfo(Parcel in) {
    this.title = in.readString();
    // createTypedArrayList builds a new list from the entries writeTypedList produced, using
    // CircleBannerInfo's CREATOR.
    this.circleBannerInfos = in.createTypedArrayList(CircleBannerInfo.CREATOR);
  }

  public static final Parcelable.Creator<HomeCircleInfo> CREATOR = new Parcelable.Creator<HomeCircleInfo>() {
    @Override
    public HomeCircleInfo createFromParcel(Parcel source) {
      return new HomeCircleInfo(source);
    }

    @Override
    public HomeCircleInfo[] newArray(int size) {
      return new HomeCircleInfo[size];
    }
  };

  /**
   * Returns null for a null object; a missing or empty coterielist leaves circleBannerInfos null
   * rather than empty, and a missing title becomes an empty string.
   */
  public static HomeCircleInfo parseJson(JSONObject jsonObj)throws Exception{
    HomeCircleInfo homeCircleInfo = null;
    if(jsonObj != null){
      homeCircleInfo = new HomeCircleInfo();
      homeCircleInfo.setTitle(jsonObj.optString("title"));

      JSONArray data = jsonObj.optJSONArray("coterielist");
      if (data != null && data.length() > 0) {
        ArrayList<CircleBannerInfo> list = new ArrayList<>();
        final int count = data.length();
        for (int j = 0; j < count; j++) {
          // getJSONObject throws if an entry is not an object, which aborts the whole parse.
          list.add(CircleBannerInfo.parseJson(data.getJSONObject(j)));
        }
        homeCircleInfo.setCircleBannerInfos(list);
      }
    }
    return homeCircleInfo;
  }

}
