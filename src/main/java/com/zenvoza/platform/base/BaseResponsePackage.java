/*
 * Turns raw response bytes stored by setContext into a result on the given response object. A body
 * starting with '{' is treated as an error, and its message field is copied; any other non-empty
 * body goes to the subclass's handleResponse.
 */
package com.zenvoza.platform.base;

import android.text.TextUtils;

import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.ResponsePackage;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T extends AbsResponse> implements
        ResponsePackage<T> {
    private byte[] mData;

    protected abstract void handleResponse(T response, String data);

    @Override
    public void getResponseData(T response) {
        if (mData != null && mData.length > 0) {
            try {
                // Decoded with the platform default charset. Null or empty data leaves the
                // response untouched, as does any exception, which is only printed.
                String jsonStr = new String(mData);
                jsonStr = new String(jsonStr);
                LogUtil.d("response", jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    if (jsonStr.startsWith("{")) {
                        JSONObject job = new JSONObject(jsonStr);
                        response.setSuccess(false);
                        response.setMsg(job.optString("message", "basal error"));
                        return;
                    } else {
                        handleResponse(response, jsonStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setContext(byte[] data) {
        this.mData = data;
    }

}
