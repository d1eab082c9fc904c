package com.zenlanor.sdk.api;

/**
 * 游戏接入SDK时提供的配置信息，渠道号由SDK从raw/cy_channel读出后设置。
 */
public abstract class AbsSDKConfig {

	private long mChannelId;

	public abstract long getAppId();

	public abstract String getAppKey();

	/**
	 * 游戏的屏幕方向，Configuration.ORIENTATION_PORTRAIT(1)为竖屏，其他为横屏
	 */
	public abstract int getOrientation();

	public abstract boolean isFullScreen();

	public abstract int getSdkType();

	public long getChannelId() {
		return mChannelId;
	}

	public void setChannelId(long channelId) {
		mChannelId = channelId;
	}
}
