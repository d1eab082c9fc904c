/*
 * Models one gift package with its card number, state and stock counts, built from server JSON by
 * the static parseJson and passed between components as a Parcelable. The state constants cover
 * server codes 1 to 4 plus two local in-progress values. writeToParcel and
 * CREATOR.createFromParcel keep the same field sequence, and getTagName turns the tag field into
 * display text.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo implements Parcelable {

	public static final int STATE_CAN_GET = 1; // 可领取
	public static final int STATE_HAS_GET = 2;   // 已经领取
	public static final int STATE_NO_GIFT = 3;   // 没有礼包
	public static final int STATE_CAN_TRY_GET = 4; //尝试领取，弹框提示
	/**
	 * The two local states lie at 100 and above, outside the 1 to 4 range, so they never equal one
	 * of the server codes.
	 */
	public static final int STATE_GETING = 100; // 本地虚拟状态，正在领取中
	public static final int STATE_TAOHAOING = 101; // 本地虚拟状态，正在淘号中
	private long giftId;// 礼包id
	private String giftName;// 礼包名称
	private String cardNum; // 礼包卡号
	private int state; // 状态 1-可领取;2-已领取;3-没有礼包
	private String giftContent;// 礼包内容
	private String useIntro;//使用方法

	private int totalNum;// 总量
	private int taoNum; // 淘号次数
	private int leftNum;// 剩余量
	private int tag;//礼包标签 0普通 1新礼包

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return this.giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getCardNum() {
		return this.cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGiftContent() {
		return this.giftContent;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public String getUseIntro() {
		return this.useIntro;
	}

	public void setUseIntro(String useIntro) {
		this.useIntro = useIntro;
	}

	public int getTotalNum() {
		return this.totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTaoNum() {
		return this.taoNum;
	}

	public void setTaoNum(int taoNum) {
		this.taoNum = taoNum;
	}

	public int getLeftNum() {
		return this.leftNum;
	}

	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	/**
	 * Returns "新礼包" only when tag is 1; tag 0 or any other value gives an empty string.
	 */
	public String getTagName(){
		String tagName = "";
		if(tag == 1){
			tagName = "新礼包";
		}
		return tagName;
	}
	public int getTag() {
		return this.tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write sequence must match createFromParcel field for field; changing one side alone
		// mixes up the values read back.
		dest.writeLong(this.giftId);
		dest.writeString(this.giftName);
		dest.writeString(this.cardNum);
		dest.writeInt(this.state);
		dest.writeString(this.giftContent);
		dest.writeString(this.useIntro);
		dest.writeInt(this.totalNum);
		dest.writeInt(this.taoNum);
		dest.writeInt(this.leftNum);
		dest.writeInt(this.tag);
	}

	public GiftInfo() {
	}

	public static final Parcelable.Creator<GiftInfo> CREATOR = new Parcelable.Creator<GiftInfo>() {
		@Override
		public GiftInfo createFromParcel(Parcel source) {
			GiftInfo gift = new GiftInfo();
			gift.giftId = source.readLong();
			gift.giftName = source.readString();
			gift.cardNum = source.readString();
			gift.state = source.readInt();
			gift.giftContent = source.readString();
			gift.useIntro = source.readString();
			gift.totalNum = source.readInt();
			gift.taoNum = source.readInt();
			gift.leftNum = source.readInt();
			gift.tag = source.readInt();
			return gift;
		}

		@Override
		public GiftInfo[] newArray(int size) {
			return new GiftInfo[size];
		}
	};
	
	/**
	 * Returns null for a null object; otherwise each key is copied only when present and not JSON
	 * null, and absent keys leave the field at 0 or null. For example {"id":7,"state":2} gives
	 * giftId 7, state STATE_HAS_GET, zero counts and null strings. getInt and getString throw
	 * JSONException when a present value cannot be coerced.
	 */
	public static GiftInfo parseJson(JSONObject giftJson) throws JSONException {
		GiftInfo gift = null;
		
		if (giftJson != null) {
			gift = new GiftInfo();
			
			if (!giftJson.isNull("id" )) {
				// The id is read as an int and widened to the long field.
				gift.setGiftId(giftJson.getInt("id"));
			}
			if (!giftJson.isNull("giftname" )) {
				gift.setGiftName(giftJson.getString("giftname"));
			}
			if (!giftJson.isNull("giftcontent" )) {
				gift.setGiftContent(giftJson.getString("giftcontent"));
			}
			if (!giftJson.isNull("totalnumber" )) {
				gift.setTotalNum(giftJson.getInt("totalnumber"));
			}
			if (!giftJson.isNull("leftnumber" )) {
				gift.setLeftNum(giftJson.getInt("leftnumber"));
			}
			if (!giftJson.isNull("tag" )) {
				gift.setTag(giftJson.getInt("tag"));
			}
			if (!giftJson.isNull("state" )) {
				gift.setState(giftJson.getInt("state"));
			}
			if (!giftJson.isNull("card" )) {
				gift.setCardNum(giftJson.getString("card"));
			}
			
			if (!giftJson.isNull("method" )) {
				gift.setUseIntro(giftJson.getString("method"));
			}
			if (!giftJson.isNull("taohaonumber" )) {
				gift.setTaoNum(giftJson.getInt("taohaonumber"));
			}
		}
		return gift;
	}
	
}
