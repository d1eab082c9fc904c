/*
 * Static helpers for the platform screens. Many pass straight to the shared utility class of the
 * same name; the rest query the package manager, the download records and network settings, or
 * format numbers and text. The download helpers combine DownloadHelper's records with
 * installed-package checks, and startDownloadWithNetworkCheck gates a download on network state
 * and the WiFi-only setting. Nothing here holds state apart from one shared random generator.
 */
package com.zenvoza.platform.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.utils.MD5Util;
import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.preference.SettingHelper;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * 平台的工具方法；设备、版本、渠道、界面尺寸等与SDK相同的部分交给SDK的AppUtil。
 */
public class AppUtil {

	private static final Random RANDOM = new Random();

	// ======================= 设备与应用 =======================

	public static int getSdkInt() {
		return com.zenlanor.sdk.utils.AppUtil.getSdkInt();
	}

	public static String getPhoneModel() {
		return com.zenlanor.sdk.utils.AppUtil.getPhoneModel();
	}

	public static String getNetworkType(Context context) {
		return NetWorkUtil.getNetworkType(context);
	}

	public static String getMachineSN(Context context) {
		return com.zenlanor.sdk.utils.AppUtil.getMachineSN(context);
	}

	/**
	 * 设备标识，与请求里的imei参数相同
	 */
	public static String getImei(Context context) {
		return getMachineSN(context);
	}

	public static int getVersionCode(Context context) {
		return com.zenlanor.sdk.utils.AppUtil.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return com.zenlanor.sdk.utils.AppUtil.getVersionName(context);
	}

	/**
	 * 渠道号(raw/cy_channel，SDK初始化时已读出)，请求签名用
	 */
	public static long getChannelId(Context context) {
		// The context is not used; the value comes from the controller, which has already read it.
		return com.zenlanor.sdk.core.SDKControler.getChannelId();
	}

	public static String getChannelId(Activity activity) {
		// The cast to Context selects the long overload; without it, this call would resolve to
		// itself and recurse.
		return String.valueOf(getChannelId((Context) activity));
	}

	public static String getTodayDate() {
		return com.zenlanor.sdk.utils.AppUtil.getTodayDate();
	}

	public static boolean checkAppExistSimple(Context context, String packageName) {
		return com.zenlanor.sdk.utils.AppUtil.checkAppExistSimple(context, packageName);
	}

	public static boolean checkAppExist(Context context, String packageName, int versionCode) {
		return com.zenlanor.sdk.utils.AppUtil.checkAppExist(context, packageName, versionCode);
	}

	/**
	 * 本应用的包信息
	 */
	public static PackageInfo getPackageInfo(Context context) {
		return getPackageInfoByPackageName(context, context.getPackageName());
	}

	/**
	 * apk文件的包信息，不是有效的apk时为null
	 */
	public static PackageInfo getPackageInfo(Context context, String apkPath) {
		try {
			// Any exception gives null, the same result as a file that is not an apk.
			return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
		try {
			// An uninstalled package makes getPackageInfo throw NameNotFoundException, which
			// becomes null here.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 已安装应用第一个签名的MD5，取不到时为空串
	 */
	public static String getSignature(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			if (signatures != null && signatures.length > 0) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// Only the first signature counts: its bytes are hashed with MD5 and turned into
				// hex. A missing package or missing algorithm falls into the catch and gives an
				// empty string.
				return MD5Util.toHexString(md.digest(signatures[0].toByteArray()));
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 下载记录中仍安装着的应用(ext3为包名)
	 */
	public static ArrayList<DownloadFile> getAllInstalledApps(Context context) {
		ArrayList<DownloadFile> installed = new ArrayList<DownloadFile>();
		ArrayList<DownloadFile> files = DownloadHelper.getAllDownloadedFiles(true);
		if (files != null) {
			for (DownloadFile file : files) {
				// Only the package's presence is checked here, not its version.
				if (checkAppExistSimple(context, file.getExt3())) {
					installed.add(file);
				}
			}
		}
		return installed;
	}

	/**
	 * 已下载完成、安装包还在、但没有安装(或装的版本较低)的应用
	 */
	public static ArrayList<AppInfo> getDownloadFinishButNotInstallApps() {
		// Uses the application context, so it can be called without an activity.
		Context context = CYApplication.getContext();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (DownloadFile file : DownloadHelper.getAllDownloadedFiles(false)) {
			// Records whose apk file is gone are left out before the package check.
			if (FileUtil.isFileExist(file.getFilePath())) {
				AppInfo app = DownloadHelper.createAppInfoFromDownloadFile(file);
				if (!checkAppExist(context, app.getPackageName(), app.getVersionCode())) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	public static Drawable getApplicationIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable returns the bitmap it already holds rather than drawing a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic sizes are -1 for drawables without one, such as a plain color, and
		// createBitmap rejects sizes below 1, so each side is raised to at least 1.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 下载记录按加入的先后倒序(新的在前)
	 */
	public static void sortList(ArrayList<DownloadFile> list) {
		if (list == null) {
			return;
		}
		Collections.sort(list, new Comparator<DownloadFile>() {
			@Override
			public int compare(DownloadFile lhs, DownloadFile rhs) {
				// Larger ids sort first, and comparing instead of subtracting keeps long ids from
				// overflowing an int result. Example: ids 3, 7, 5 become 7, 5, 3.
				return lhs.getId() < rhs.getId() ? 1 : (lhs.getId() == rhs.getId() ? 0 : -1);
			}
		});
	}

	public static void openApp(Context context, String packageName) {
		// Null when the package has no launcher activity or is not installed, which is reported
		// with a toast.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			ToastUtil.showMsg("无法打开该应用");
			return;
		}
		// NEW_TASK lets a non-activity context, such as the application, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 用外部浏览器打开
	 */
	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A URL that no app can handle makes startActivity throw, and that is reported with a
			// toast instead.
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showMsg("无法打开网页");
		}
	}

	public static Intent getTurnToLoginIntent(Activity activity) {
		return new Intent(activity, LoginActivity.class);
	}

	/**
	 * 检查网络后下载：无网络时提示；只在WiFi下下载且当前不是WiFi时先询问，取消时回调cancelListener。
	 */
	public static void startDownloadWithNetworkCheck(Context context, AppInfo appInfo, View.OnClickListener cancelListener) {
		startDownloadWithNetworkCheck(context, appInfo, cancelListener, null);
	}

	/**
	 * @param msg 开始下载后的提示，为空时不提示
	 */
	public static void startDownloadWithNetworkCheck(Context context, final AppInfo appInfo,
			View.OnClickListener cancelListener, final String msg) {
		// Checks run in order: a null app does nothing, no network shows a toast, and WiFi-only
		// mode off WiFi asks first. Only the dialog's confirm button then starts the download, and
		// the cancel listener is attached only when one is given.
		if (appInfo == null) {
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.showMsg("请检查您的网络连接");
			return;
		}
		if (SettingHelper.getInstance().isOnlyWifiDownload() && !NetWorkUtil.isWifiConnection(context)) {
			MessageDialog dialog = new MessageDialog(context, AbsDialog.STYLE_TWO_BUTTON, "当前不是WiFi网络，继续下载将消耗流量，是否继续？");
			dialog.setConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload(appInfo, msg);
				}
			});
			if (cancelListener != null) {
				dialog.setCancelClickListener(cancelListener);
			}
			dialog.show();
			return;
		}
		startDownload(appInfo, msg);
	}

	private static void startDownload(AppInfo appInfo, String msg) {
		DownloadHelper.download(appInfo);
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.showMsg(msg);
		}
	}

	// ======================= 文本 =======================

	/**
	 * 下载人数：万以上显示为x.x万，亿以上为x.x亿
	 */
	public static String dealDownloadNum(long num) {
		// The pattern keeps at most one decimal and drops a trailing zero: 123456 becomes 12.3
		// with the 万 suffix, 100000000 becomes 1 with 亿, and 9999 stays 9999.
		DecimalFormat df = new DecimalFormat("0.#");
		if (num >= 100000000L) {
			return df.format(num / 100000000.0) + "亿";
		} else if (num >= 10000L) {
			return df.format(num / 10000.0) + "万";
		}
		return String.valueOf(num);
	}

	/**
	 * 文件大小，如 512B、20.5K、12.3M、1.2G
	 */
	public static String getSizeStr(long size) {
		// Uses steps of 1024 and one optional decimal: 1023 gives 1023B, 1536 gives 1.5K, and 5 ×
		// 1024 × 1024 gives 5M.
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	public static String getFileNameFromUrl(String url) {
		return com.zenlanor.sdk.utils.AppUtil.getFileNameFromUrl(url);
	}

	/**
	 * 资讯正文片段包成适合手机宽度显示的网页
	 */
	public static String handleHtml(String content) {
		if (content == null) {
			// A null body gives a page with an empty body rather than the text null.
			content = "";
		}
		// The viewport meta tag sizes the page to the device width, and the style shrinks wide
		// images and breaks long words so nothing scrolls sideways.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
				+ content + "</body></html>";
	}

	public static boolean isEmptyOrAllWhitespace(String s) {
		// trim removes leading and trailing characters up to the space character, so a string of
		// only spaces, tabs or newlines counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isPasswordCorrect(String password) {
		return com.zenlanor.sdk.utils.AppUtil.isPasswordCorrect(password);
	}

	/**
	 * min到max之间(百分数)的随机比例，如(15, 25)得到0.15~0.25
	 */
	public static float getRandomPercent(int min, int max) {
		// nextFloat is in [0, 1), so the result is in [min/100, max/100): for (15, 25), a draw of
		// 0.5 gives 20 / 100 = 0.2.
		return (min + RANDOM.nextFloat() * (max - min)) / 100f;
	}

	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	// ======================= 界面 =======================

	public static int dip2px(Context context, float dip) {
		return com.zenlanor.sdk.utils.AppUtil.dip2px(context, dip);
	}

	public static int[] getScreenSize(Context context) {
		return com.zenlanor.sdk.utils.AppUtil.getScreenSize(context);
	}

	public static Point getDisplayScreenResolution(Context context) {
		return com.zenlanor.sdk.utils.AppUtil.getDisplayScreenResolution(context);
	}

	public static void adjustStatusBar(View view, Activity activity) {
		com.zenlanor.sdk.utils.AppUtil.adjustStatusBar(view, activity);
	}

	public static void hideSoftInput(Context context) {
		// Does nothing for a non-activity context or when no view has focus, since the window
		// token comes from the focused view.
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static void showSoftInput(Context context, EditText editText) {
		// Focus is requested first because the input method shows only for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
