/*
 * Loads the details of one circle. request() sends command 30408 to APP_BASE_URL with coterieid
 * set to the given id. It returns the CircleDetailResponse filled by HttpResponsePackage, and
 * exceptions from the HTTP call reach the caller. The parser builds a CircleInfo from the data
 * object of the 30408 entry.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirCleDetailTask {

    public CircleDetailResponse request(long zoneId) throws Exception {
        ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> userCommend = new Hashtable<String, Object>();
		userCommend.put("cmd", 30408);
		userCommend.put("coterieid", zoneId);
		clist.add(userCommend);

        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();
        CircleDetailResponse result = new CircleDetailResponse();
        request.setRequestParams(clist);
        MyHttpClient.request(request, response);
        response.getResponseData(result);
        return result;
    }

    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
        	return UrlWrapper.APP_BASE_URL;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<CircleDetailResponse> {

        @Override
        protected void handleResponse(CircleDetailResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    // code and message are read only for their side effect. getInt and getString
                    // throw JSONException when the key is missing, which aborts parsing. The code
                    // value itself is not checked.
                    jsonObj.getInt("code");
                    jsonObj.getString("message");
                    if (cmd == 30408) {
						JSONObject zone = jsonObj.getJSONObject("data");
						if(zone != null){
							CircleInfo  zoneInfo = new CircleInfo();
							zoneInfo.parseJson(zone);
							responseObj.setCircleInfo(zoneInfo);
						}
                        // Success is set for each 30408 entry, whatever its code.
                        responseObj.setSuccess(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class CircleDetailResponse extends AbsResponse {
         private CircleInfo circleInfo;

		public CircleInfo getCircleInfo() {
			return circleInfo;
		}

		public void setCircleInfo(CircleInfo circleInfo) {
			this.circleInfo = circleInfo;
		}

    }
}
