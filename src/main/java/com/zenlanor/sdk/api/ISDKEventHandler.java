package com.zenlanor.sdk.api;

import android.os.Bundle;

/**
 * 游戏实现的SDK事件回调，在主线程调用。
 * eventCode: 1 登录成功(extra_user), 2 登录失败(extra_error_message), 3 支付成功(extra_out_order_id),
 * 4 SDK界面全部关闭(data为null)
 */
public interface ISDKEventHandler {

	public void handleEvent(int eventCode, Bundle data);
}
