/*
 * Models one mixed home page item that wraps an app, a banner or a circle group, chosen by
 * itemType. The static parseJson reads itemtype and passes the iteminfo object to the parser of
 * the matching type, so only one of the three wrapped fields is set. Parceling writes the type and
 * then all three nested Parcelables, and the protected Parcel constructor reads them back in the
 * same order.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HomeCompoundInfo implements Parcelable {

  public static final int TYPE_APP = 0;
  public static final int TYPE_BANNER = 1;
  public static final int TYPE_CIRCLE = 2;

  private int itemType;  //   0app游戏,1Banner广告,2游戏圈组合

  private AppInfo appInfo;

  private BannerInfo bannerInfo;

  private HomeCircleInfo homeCircleInfo;

  public int getItemType() {
    return itemType;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public AppInfo getAppInfo() {
    return appInfo;
  }

  public void setAppInfo(AppInfo appInfo) {
    this.appInfo = appInfo;
  }

  public BannerInfo getBannerInfo() {
    return bannerInfo;
  }

  public void setBannerInfo(BannerInfo bannerInfo) {
    this.bannerInfo = bannerInfo;
  }

  public HomeCircleInfo getHomeCircleInfo() {
    return homeCircleInfo;
  }

  public void setHomeCircleInfo(HomeCircleInfo homeCircleInfo) {
    this.homeCircleInfo = homeCircleInfo;
  }

  public HomeCompoundInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // All three nested objects are written even when null, so each read position stays fixed
    // whatever the type; a null field comes back as null.
    dest.writeInt(this.itemType);
    dest.writeParcelable(this.appInfo, flags);
    dest.writeParcelable(this.bannerInfo, flags);
    dest.writeParcelable(this.homeCircleInfo, flags);
  }

  protected HomeCompoundInfo(Parcel in) {
    this.itemType = in.readInt();
    this.appInfo = in.readParcelable(AppInfo.class.getClassLoader());
    this.bannerInfo = in.readParcelable(BannerInfo.class.getClassLoader());
    this.homeCircleInfo = in.readParcelable(HomeCircleInfo.class.getClassLoader());
  }

  public static final Parcelable.Creator<HomeCompoundInfo> CREATOR = new Parcelable.Creator<HomeCompoundInfo>() {
    @Override
    public HomeCompoundInfo createFromParcel(Parcel source) {
      return new HomeCompoundInfo(source);
    }

    @Override
    public HomeCompoundInfo[] newArray(int size) {
      return new HomeCompoundInfo[size];
    }
  };

  /**
   * A missing itemtype gives 0, which selects TYPE_APP. optJSONObject yields null when iteminfo is
   * absent or not an object, and that null goes straight to the chosen parser. For example
   * {"itemtype":1,"iteminfo":{...}} fills only bannerInfo; a type outside 0 to 2 leaves all three
   * null.
   */
  public static HomeCompoundInfo parseJson(JSONObject jsonObj)throws Exception {
    HomeCompoundInfo homeCompoundInfo = null;
    if (jsonObj != null) {
      homeCompoundInfo = new HomeCompoundInfo();
      homeCompoundInfo.setItemType(jsonObj.optInt("itemtype"));
      switch (homeCompoundInfo.getItemType()) {
        case TYPE_APP:
          homeCompoundInfo.setAppInfo(AppInfo.parseJson(jsonObj.optJSONObject("iteminfo")));
          break;
        case TYPE_BANNER:
          homeCompoundInfo.setBannerInfo(BannerInfo.parseJson(jsonObj.optJSONObject("iteminfo")));
          break;
        case TYPE_CIRCLE:
          homeCompoundInfo.setHomeCircleInfo(HomeCircleInfo.parseJson(jsonObj.optJSONObject("iteminfo")));
          break;
        default:
          break;
      }
    }
    return homeCompoundInfo;
  }
}
