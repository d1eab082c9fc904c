package com.zenlanor.sdk.api;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户信息。toString()写出的json由parse()读回(本地.ud文件)，服务器返回的用户数据由parseNetJson()读取。
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mUserId = "";
	private String mUserName = "";
	private String mNickName = "";
	private String mPassword = "";
	private String mBindPhoneNum = "";
	private String mUserHeadUrl = "";
	private int mCoinNum;
	private int mSex;
	private int mIsAuto; // 1 为自动分配的账号
	private int mCreateBy; // 1 为平台应用创建的账号

	public User() {
	}

	public User(String userId, String userName, String nickName, String password) {
		mUserId = userId;
		mUserName = userName;
		mNickName = nickName;
		mPassword = password;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getBindPhoneNum() {
		return mBindPhoneNum;
	}

	public void setBindPhoneNum(String bindPhoneNum) {
		mBindPhoneNum = bindPhoneNum;
	}

	public String getUserHeadUrl() {
		return mUserHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		mUserHeadUrl = userHeadUrl;
	}

	public int getCoinNum() {
		return mCoinNum;
	}

	public void setCoinNum(int coinNum) {
		mCoinNum = coinNum;
	}

	public String getCoinNumStr() {
		return String.valueOf(mCoinNum);
	}

	public int getSex() {
		return mSex;
	}

	public int getIsAuto() {
		return mIsAuto;
	}

	public int getCreateBy() {
		return mCreateBy;
	}

	/**
	 * 交给游戏的用户信息，不带密码
	 */
	public User copySimpleUser() {
		User user = new User(mUserId, mUserName, mNickName, "");
		user.mBindPhoneNum = mBindPhoneNum;
		user.mUserHeadUrl = mUserHeadUrl;
		user.mCoinNum = mCoinNum;
		user.mSex = mSex;
		user.mIsAuto = mIsAuto;
		user.mCreateBy = mCreateBy;
		return user;
	}

	/**
	 * 读取本地保存的用户json
	 */
	public static User parse(String json) {
		try {
			return parse(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取服务器返回的用户数据，没有password时为空串，由调用者设置输入的密码
	 */
	public static User parseNetJson(String json) {
		return parse(json);
	}

	private static User parse(JSONObject obj) {
		User user = new User();
		user.mUserId = obj.optString("userid");
		user.mUserName = obj.optString("username");
		user.mNickName = obj.optString("nickname");
		user.mPassword = obj.optString("password");
		user.mBindPhoneNum = obj.optString("phone");
		user.mUserHeadUrl = obj.optString("headurl");
		user.mCoinNum = obj.optInt("coin");
		user.mSex = obj.optInt("sex");
		user.mIsAuto = obj.optInt("isauto");
		user.mCreateBy = obj.optInt("createby");
		return user;
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", mUserId);
			obj.put("username", mUserName);
			obj.put("nickname", mNickName);
			obj.put("password", mPassword);
			obj.put("phone", mBindPhoneNum);
			obj.put("headurl", mUserHeadUrl);
			obj.put("coin", mCoinNum);
			obj.put("sex", mSex);
			obj.put("isauto", mIsAuto);
			obj.put("createby", mCreateBy);
		} catch (Exception e) {
			return "";
		}
		return obj.toString();
	}
}
