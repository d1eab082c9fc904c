/*
 * Static helpers used across the SDK: regex checks for user input, parsing server JSON into
 * ConfigInfo and PayModeInfo, copying config into MemoryCache, device and package queries,
 * URL-to-file-name helpers, and small view and bitmap utilities. The methods share no state apart
 * from the compiled patterns. Only getMachineSN stores anything lasting, a generated id saved
 * through AppPreferences.
 */
package com.zenlanor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zenlanor.framework.utils.ResourceUtil;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.entity.ConfigInfo;
import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.entity.RangeInfo;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.statistics.AppStartTask;
import com.zenlanor.sdk.statistics.StaticsSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * sdk 常用工具方法
 */
public class AppUtil {

	/**
	 * Compiled once and reused; matches() requires the whole string to fit, not just a part of it.
	 */
	private static final Pattern USERNAME_LOGIN = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
	private static final Pattern USERNAME_REGISTER = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,15}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");

	// ======================= 输入校验 =======================

	/**
	 * 登录账号：4-20位字母、数字或下划线
	 */
	public static boolean isUserNameCorrectByLogin(String userName) {
		// A null name is rejected before matching. For example, "ab_1" passes at length 4 and
		// "abc" fails.
		return userName != null && USERNAME_LOGIN.matcher(userName).matches();
	}

	/**
	 * 注册账号：6-16位字母、数字或下划线，以字母开头
	 */
	public static boolean isUserNameCorrectByRegister(String userName) {
		// One leading letter plus 5 to 15 more characters gives 6 to 16 in all: "a12345" passes,
		// and "1abcde" fails on its first character.
		return userName != null && USERNAME_REGISTER.matcher(userName).matches();
	}

	/**
	 * 密码：6-16位字母或数字
	 */
	public static boolean isPasswordCorrect(String password) {
		// Underscores and symbols are rejected, so "abc_123" fails.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isPhoneNumer(String phone) {
		// Requires a 1 followed by exactly ten more digits, 11 in all; 12 digits fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isQQNumer(String qq) {
		// Allows 5 to 12 digits with no leading zero: "10000" passes, while "01234" and "1234"
		// fail.
		return qq != null && QQ.matcher(qq).matches();
	}

	// ======================= 配置 =======================

	public static void parseConfig(JSONObject obj, ConfigInfo info) {
		// optString turns a missing key into an empty string, so the fields end up empty rather
		// than null.
		info.registerCoinNum = obj.optString("registercoinnum");
		info.helpTitle = obj.optString("helptitle");
		info.helpIconUrl = obj.optString("helpiconurl");
		info.qq = obj.optString("qq");
		info.phone = obj.optString("phone");
		info.payTips = obj.optString("paytips");
		info.exchangeTips = obj.optString("exchangetips");
		info.downloadFinishTips = obj.optString("downloadfinishtips");
		info.qqTips = obj.optString("qqtips");
		info.phoneTips = obj.optString("phonetips");
		info.rechargeCoinTips = obj.optString("rechargecointips");
		info.serviceMsg = obj.optString("servicemsg");
	}

	public static void cacheConfig(ConfigInfo info) {
		// A null config is ignored, leaving earlier cached values in place.
		if (info == null) {
			return;
		}
		MemoryCache.put(MemoryCache.Keys.REGISTER_COIN_NUM, info.registerCoinNum);
		MemoryCache.put(MemoryCache.Keys.HELP_TITLE, info.helpTitle);
		MemoryCache.put(MemoryCache.Keys.HELP_ICON_URL, info.helpIconUrl);
		MemoryCache.put(MemoryCache.Keys.QQ, info.qq);
		MemoryCache.put(MemoryCache.Keys.PHONE, info.phone);
		MemoryCache.put(MemoryCache.Keys.PAY_TIPS, info.payTips);
		MemoryCache.put(MemoryCache.Keys.EXCHANGE_TIPS, info.exchangeTips);
		MemoryCache.put(MemoryCache.Keys.DOWNLOAD_FINISH_TIPS, info.downloadFinishTips);
		MemoryCache.put(MemoryCache.Keys.QQ_TIPS, info.qqTips);
		MemoryCache.put(MemoryCache.Keys.PHONE_TIPS, info.phoneTips);
		MemoryCache.put(MemoryCache.Keys.RECHARGE_COIN_TIPS, info.rechargeCoinTips);
		MemoryCache.put(MemoryCache.Keys.SERVICE_MSG, info.serviceMsg);
	}

	public static PayModeInfo parsePayModeInfo(JSONObject obj) {
		PayModeInfo info = new PayModeInfo();
		info.setPayType(obj.optInt("paytype"));
		info.setState(obj.optInt("state"));
		JSONArray moneys = obj.optJSONArray("moneys");
		// A missing moneys array gives a zero-length array rather than null, so callers need no
		// null check. optInt turns non-numeric entries into 0.
		int[] values = new int[moneys == null ? 0 : moneys.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = moneys.optInt(i);
		}
		info.setMoneys(values);
		// Both range lists are always non-null; a missing key yields an empty list.
		info.setPayRangeInfos(parseRangeInfos(obj.optJSONArray("payrange")));
		info.setCoinRangeInfos(parseRangeInfos(obj.optJSONArray("coinrange")));
		return info;
	}

	private static ArrayList<RangeInfo> parseRangeInfos(JSONArray array) {
		ArrayList<RangeInfo> list = new ArrayList<RangeInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// Entries that are not objects are skipped. A missing min or value becomes 0.
				if (obj != null) {
					list.add(new RangeInfo(obj.optInt("min"), obj.optDouble("value", 0)));
				}
			}
		}
		return list;
	}

	// ======================= 设备与应用 =======================

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getNetworkType(Context context) {
		return NetWorkUtil.getNetworkType(context);
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时使用本应用生成并保存的uuid
	 */
	public static String getMachineSN(Context context) {
		// Tries ANDROID_ID first; any exception from that lookup is treated like an empty result.
		String sn = null;
		try {
			sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(sn)) {
			AppPreferences prefs = AppPreferences.getInstance();
			sn = prefs.getAppUUID();
			// The generated UUID is stored with setAppUUID, and the next call reads it back
			// through getAppUUID instead of generating another.
			if (TextUtils.isEmpty(sn)) {
				sn = UUID.randomUUID().toString();
				prefs.setAppUUID(sn);
			}
		}
		return sn;
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context, context.getPackageName());
		// Returns 0 when the package cannot be found.
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context, context.getPackageName());
		// Falls back to empty for a missing package or a null version name.
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flag 0 requests basic package info only. A package that is not installed raises
			// NameNotFoundException, which becomes null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean checkAppExistSimple(Context context, String packageName) {
		// A null or empty name is false without querying the package manager.
		return !TextUtils.isEmpty(packageName) && getPackageInfo(context, packageName) != null;
	}

	/**
	 * 已安装且版本号不低于versionCode
	 */
	public static boolean checkAppExist(Context context, String packageName, int versionCode) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageInfo pi = getPackageInfo(context, packageName);
		// Equal versions count as present: installed 5 with required 5 is true, and required 6 is
		// false.
		return pi != null && pi.versionCode >= versionCode;
	}

	/**
	 * 渠道号，读取raw/cy_channel，读不到时为0
	 */
	public static long getChannelIdFromRaw(Context context) {
		try {
			// The raw file's text is trimmed before parsing, so a trailing newline still parses.
			// Non-numeric text yields 0.
			return Long.parseLong(ResourceUtil.getFileFromRaw(context, Rx.raw.cy_channel).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getTodayDate() {
		// A new formatter is built per call, so no SimpleDateFormat instance is shared across
		// threads. The date is in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String gatherDebugInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("Model=").append(getPhoneModel()).append("\n");
		sb.append("SdkInt=").append(getSdkInt()).append("\n");
		sb.append("Release=").append(Build.VERSION.RELEASE).append("\n");
		// The package, version and network lines are omitted when context is null; the SDK version
		// and config lines are always appended.
		if (context != null) {
			sb.append("PackageName=").append(context.getPackageName()).append("\n");
			sb.append("VersionCode=").append(getVersionCode(context)).append("\n");
			sb.append("VersionName=").append(getVersionName(context)).append("\n");
			sb.append("NetType=").append(getNetworkType(context)).append("\n");
		}
		sb.append("SdkVersion=").append(SDKControler.getSDKVersionName()).append("\n");
		sb.append(SDKControler.getConfigParams()).append("\n");
		return sb.toString();
	}

	public static void gc() {
		System.gc();
	}

	/**
	 * 发送应用启动统计(601)
	 */
	public static void sendAppStartStatis() {
		StaticsSender.sendStatics(new AppStartTask());
	}

	// ======================= 文件与url =======================

	public static String encodeBase64File(String path) throws Exception {
		byte[] data = FileUtil.getFileData(path);
		// A missing or unreadable file raises an exception rather than returning null. The Base64
		// output has no line breaks.
		if (data == null) {
			throw new Exception("can't read " + path);
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * url最后一段(不含参数)作为文件名
	 */
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Drops the query string before taking the last path segment, so "a/b/c.png?v=2" gives
		// "c.png". A path ending in a slash gives an empty name.
		int end = url.indexOf('?');
		String path = end >= 0 ? url.substring(0, end) : url;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 帮助按钮图标的本地路径，url为空时为空串
	 */
	public static String getHelpIconFileNameFromUrl(String url) {
		String name = getFileNameFromUrl(url);
		// An icon file name "icon.png" maps to "help_icon.png" inside the common image cache
		// folder.
		return TextUtils.isEmpty(name) ? "" : FolderManager.COMMON_IMAGE_CACHE_FOLDER + "help_" + name;
	}

	// ======================= 界面 =======================

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.5 gives
		// 15, and 3 dip gives 4.5 + 0.5, which is 5.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 屏幕宽高(像素)
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Index 0 holds the width and index 1 the height.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static Point getDisplayScreenResolution(Context context) {
		int[] size = getScreenSize(context);
		return new Point(size[0], size[1]);
	}

	/**
	 * 透明状态栏时，为标题栏留出状态栏高度
	 */
	public static void adjustStatusBar(View view, Activity activity) {
		// Translucent status bars exist from API 19, so earlier versions are left unchanged.
		if (view == null || activity == null || getSdkInt() < 19) {
			return;
		}
		int flags = activity.getWindow().getAttributes().flags;
		// Only windows with FLAG_TRANSLUCENT_STATUS draw under the status bar, so other windows
		// need no extra padding.
		if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the system dimen is not found, the padding stays as it is. The height is added to the
		// current top padding, so each call adds it again.
		int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
				view.getPaddingBottom());
	}

	/**
	 * 裁成圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Crops the largest centred square: a 200x100 bitmap gives a 100px square taken from x 50
		// to 150.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first. SRC_IN then keeps bitmap pixels only where the circle is,
		// which makes the round mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
