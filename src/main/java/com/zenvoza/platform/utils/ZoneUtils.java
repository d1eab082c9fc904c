/*
 * Keeps a per-zone list of game ids in app preferences under one JSON object of the form {"date":
 * "yyyy-MM-dd", "<zoneId>": [gameId, ...]}. addLocalViewdGameList loads the stored object, or
 * starts a new one stamped with today's date. It then appends the game id to its zone's array and
 * writes the whole object back. isGameViewed checks an id against a loaded object. The date
 * helpers format in the device's default time zone.
 */
package com.zenvoza.platform.utils;

import android.content.Context;

import com.zenvoza.platform.preference.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneUtils {

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(long user_zone_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(user_zone_time));
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * 游戏不必显示推荐的游戏
     */
    public static boolean isGameViewed(long user_zone_id,
                                       long app_package_id, JSONObject jsonObject) throws JSONException {

        // Missing data or non-positive ids count as not viewed.
        if (jsonObject == null || user_zone_id <= 0 || app_package_id <= 0) {
            return false;
        }

        if (jsonObject.opt(user_zone_id + "") != null) {

            // If the stored value for this zone is not an array, this throws JSONException to the
            // caller.
            JSONArray jsonArray = jsonObject.getJSONArray(user_zone_id + "");
            for (int i = 0; i < jsonArray.length(); i++) {

                if (jsonArray.getLong(i) == app_package_id) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 不显示该部分的游戏
     */
    public static JSONObject getLocalViewedGameList(Context mContext) {
        JSONObject jsonObject = null;

        String datestring = formatDate();
        String jsonObjectString = AppPreferences.getInstance().getAppAppString(
                "zoneIDNotShowRelativeGame", "");
        // Returns null when nothing is stored or the stored text is not valid JSON, which
        // addLocalViewdGameList treats as a fresh start.
        if (jsonObjectString.length() > 0) {
            try {
                jsonObject = new JSONObject(jsonObjectString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * 设置不显示该部分的游戏
     */
    public static void setLocalViewdGameList(Context mContext,
                                            JSONObject jsonObject) {

        // A null context or object writes nothing and leaves the stored list as it was.
        if (mContext != null && jsonObject != null) {
            AppPreferences.getInstance().putAppString(
                    "zoneIDNotShowRelativeGame", jsonObject.toString());
        }
    }

    /**
     * 添加不显示该部分的游戏
     */
    public static void addLocalViewdGameList(Context mContext, long zoneID,
                                             long gameID) throws JSONException {

        JSONObject jsonObject = getLocalViewedGameList(mContext);
        addLocalViewdGameList(mContext, zoneID, gameID, jsonObject);
    }

    /**
     * 添加不显示该部分的游戏
     */
    public static void addLocalViewdGameList(Context mContext, long zoneID,
                                             long gameID, JSONObject jsonObject) throws JSONException {


        if (jsonObject == null) {

            jsonObject = new JSONObject();

            // The date is written only when the object is first created; later additions keep the
            // original date.
            jsonObject.put("date", formatDate());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(gameID);
            jsonObject.put(zoneID + "", jsonArray);

        } else {
            JSONArray jsonarray;
            jsonarray = jsonObject.optJSONArray(zoneID + "");
            if (jsonarray != null) {
                // Ids are appended without a duplicate check, so adding the same game twice stores
                // it twice; isGameViewed still returns true.
                jsonarray.put(gameID);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(gameID);
                jsonObject.put(zoneID + "", jsonArray);
            }
        }
        setLocalViewdGameList(mContext, jsonObject);
    }

}
