/*
 * A download button for the inherited mAppInfo. It works out the app's state from download-service
 * records, update availability and installed-package checks. It then maps that state to a label
 * and colours, and on click runs the action that fits the state: stop, download an update, launch,
 * install, or start a download. Starting a new download can trigger a gift lookup, which runs on
 * the background handler and reports to the UI handler to show a gift toast.
 */
package com.zenvoza.platform.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvoza.platform.R;
import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.core.LocalAppUpdateHelper;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.protocol.GetGameGiftStateTask;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.GiftToastUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.download.DownloadFile;

public class MagicButton extends BaseMagicButton
{
	/**
	 * The states are consecutive values from 32 to 38.
	 */
	public static final int STATE_UNKNOWN = 32;
	public static final int STATE_DOWNLOADING = STATE_UNKNOWN + 1;
	public static final int STATE_WAITTING = STATE_UNKNOWN + 2;
	public static final int STATE_CONTINUE = STATE_UNKNOWN + 3;
	public static final int STATE_UPDATE = STATE_UNKNOWN + 4;
	public static final int STATE_INSTALLED = STATE_UNKNOWN + 5;
	public static final int STATE_DOWNLOADED = STATE_UNKNOWN + 6;

	public static final int CHECK_SIMPLE = 0x10;
	public static final int CHECK_STRICT = 0x11;

	/** The m state. */
	protected int mState = STATE_UNKNOWN;

	/** 是否以简单方式检测App是否存在. */
	protected int mCheckType = CHECK_SIMPLE;

	/**
	 * When true, an available update takes priority over the installed and downloaded checks in
	 * getAppInfoState.
	 */
	private boolean mCheckUpdate = true;

	private boolean mShowUnionFreeImg;

	/**
	 * When false, updateButton leaves the background and text colour untouched and only sets the
	 * text.
	 */
	private boolean isUseDefaultBg = true;

	/**
	 * When true, a running download shows its percentage instead of the pause label.
	 */
	private boolean isShowProgress;

	protected boolean mIsShowGiftTips = true;

	/**
	 * Both codes are 1, but they are sent to different handlers, so they do not clash.
	 */
	public static final int MSG_BACK_GET_GIFT_STATE = 1;
	public static final int MSG_UI_GET_GIFT_STATE_SUCCEED = 1;

	/**
	 * Sets whether to check for updates.
	 *
	 * @param check the check
	 */
	public void setCheckUpdate(boolean check)
	{
		this.mCheckUpdate = check;
	}

	public void setShowUnionFreeImg(boolean showUnionFreeImg)
	{
		mShowUnionFreeImg = showUnionFreeImg;
	}

	public MagicButton(Context context)
	{
		this(context, null);
	}

	public MagicButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MagicButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the check type.
	 *
	 * @param checkType the new check type
	 */
	public void setCheckType(int checkType)
	{
		mCheckType = checkType;
	}

	/**
	 * 设置是否显示下载进度
	 */
	public void setShowProgress(boolean isShowProgress)
	{
		this.isShowProgress = isShowProgress;
	}

	/**
	 * 获取App状态
	 */
	public int getState()
	{
		return mState;
	}

	/**
	 * 根据当前AppInfo更新按钮状态信息.
	 *
	 * @param isSetText 是否设置按钮文本
	 */
	protected void updateState(boolean isSetText)
	{
		if (mAppInfo != null)
		{
			String pkg = mAppInfo.getPackageName();

			// If mAppInfo is null, both the state and the button are left unchanged.
			mState = getAppInfoState(mAppInfo, mCheckUpdate, mCheckType);
			updateButton(isSetText, pkg, mState);
		}
	}

	/**
	 * 获取App状态
	 */
	public static final int getAppInfoState(AppInfo appInfo, boolean checkUpdate, int checkType)
	{
		int state = STATE_UNKNOWN;
		if (appInfo != null)
		{
			Context context = CYApplication.getContext();

			final String url = appInfo.getFileHash();
			final String pkgName = appInfo.getPackageName();
			final int versionCode = appInfo.getVersionCode();

			DownloadFile dlFileInfo = DownloadServiceUtil.getDownloadFileFromCache(url);
			boolean isDownloading = DownloadServiceUtil.isDownloading(url);
			boolean isDownloadWatting = false;
			// The waiting queue is queried only when no download is active.
			if (!isDownloading)
			{
				isDownloadWatting = DownloadServiceUtil.isInWaittingQueue(url);
			}

			if (isDownloading || isDownloadWatting)
			{
				state = isDownloading ? STATE_DOWNLOADING : STATE_WAITTING;
			} else
			{
				if (dlFileInfo != null && dlFileInfo.getState() != 5)
				{
					state = STATE_CONTINUE;
				} else
				{
					AppInfo updateInfo = LocalAppUpdateHelper.canUpdate(pkgName);
					if (checkUpdate && updateInfo != null)
					{
						state = dlFileInfo != null && dlFileInfo.getState() == 5 && FileUtil.isFileExist(dlFileInfo.getFilePath())
								? STATE_DOWNLOADED
								: STATE_UPDATE;
					} else
					{
						boolean isInstall = false;
						// CHECK_SIMPLE checks only that the package exists; any other type also
						// passes versionCode to the check.
						if (checkType == CHECK_SIMPLE)
						{
							isInstall = AppUtil.checkAppExistSimple(context, pkgName);
						} else
						{
							isInstall = AppUtil.checkAppExist(context, pkgName, versionCode);
						}
						state = isInstall ? STATE_INSTALLED : dlFileInfo != null && dlFileInfo.getState() == 5
								&& FileUtil.isFileExist(dlFileInfo.getFilePath())
									? STATE_DOWNLOADED
									: STATE_UNKNOWN;
					}
				}
			}
		}

		return state;
	}

	/**
	 * 更新按钮文本和样式
	 */
	private void updateButton(boolean isSetText, String pkg, int state)
	{
		// These defaults match the UNKNOWN case, so values the switch does not list are styled as
		// UNKNOWN.
		String text = "下载";
		int bgResId = R.drawable.app_selector_btn_blue_bg;
		int textColorResId = R.color.app_selector_text_color_blue;

		switch (state)
		{
		case STATE_UNKNOWN:
			text = "下载";
			bgResId = R.drawable.app_selector_btn_blue_bg;
			textColorResId = R.color.app_selector_text_color_blue;
			break;

		case STATE_DOWNLOADED:
			// While the installer reports this package in progress, the label turns gray instead
			// of offering installation again.
			if (InstallHelper.getInstance().isInstalling(pkg))
			{
				text = "安装中..";
				bgResId = R.drawable.app_selector_btn_gray;
				textColorResId = R.color.app_selector_text_color_gray;
			} else
			{
				text = "安装";
				bgResId = R.drawable.app_selector_btn_green_bg;
				textColorResId = R.color.app_selector_text_color_green;
			}
			break;

		case STATE_INSTALLED:
			text = "启动";
			bgResId = R.drawable.app_selector_btn_blue;
			textColorResId = R.color.common_white;
			break;

		case STATE_UPDATE:
			text = "更新";
			bgResId = R.drawable.app_selector_btn_blue_bg;
			textColorResId = R.color.app_selector_text_color_blue;
			break;

		case STATE_CONTINUE:
			text = "继续";
			bgResId = R.drawable.app_selector_btn_red_bg;
			textColorResId = R.color.app_selector_text_color_red;
			break;

		case STATE_DOWNLOADING:
		case STATE_WAITTING:
			if (state == STATE_WAITTING)
			{
				text = "等待中..";
			} else if (!isShowProgress)
			{
				text = "暂停";
			} else
			{
				// The percentage comes from the cached download record, and the label shows 0%
				// when there is no app or record.
				if (mAppInfo != null)
				{
					String url = mAppInfo.getFileHash();
					DownloadFile info = DownloadServiceUtil.getDownloadFileFromCache(url);
					if (info != null)
					{
						text = DownloadHelper.getDownloadingProgressOfString(info) + "%";
					} else
					{
						text = "0%";
					}
				} else
				{
					text = "0%";
				}
			}
			bgResId = R.drawable.app_selector_btn_blue_bg;
			textColorResId = R.color.app_selector_text_color_blue;
			break;

		default:
			break;
		}

		// Styling is still applied when isSetText is false.
		if (isSetText)
		{
			setText(text);
		}

		if (isUseDefaultBg)
		{
			setBackgroundResource(bgResId);
			setTextColor(getResources().getColorStateList(textColorResId));
		}
	}

	public void setUseDefaultBg(boolean isUseDefaultBg)
	{
		this.isUseDefaultBg = isUseDefaultBg;
	}

	/**
	 * 根据当前状态处理按钮点击
	 */
	@Override
	protected void performClick(AppInfo appInfo)
	{
		if (appInfo != null)
		{
			final String fileHash = appInfo.getFileHash();
			final String pkg = appInfo.getPackageName();

			// The state is recomputed without touching the text, so the action follows the app's
			// current condition rather than the label shown.
			updateState(false);
			int state = getState();

			if (state == STATE_DOWNLOADING || state == STATE_WAITTING)
			{
				DownloadHelper.stopDownload(fileHash);
			} else if (state == STATE_UPDATE)
			{
				// The update is downloaded from the info returned by the update helper, not from
				// appInfo.
				AppInfo updateInfo = LocalAppUpdateHelper.canUpdate(pkg);
				if (updateInfo != null)
				{
					AppUtil.startDownloadWithNetworkCheck(mContext, updateInfo, null);
				}
			} else if (state == STATE_INSTALLED)
			{
				AppUtil.openApp(getContext(), pkg);
			} else if (state == STATE_DOWNLOADED)
			{
				if (InstallHelper.getInstance().isInstalling(pkg))
				{
					ToastUtil.showMsg("正在安装中..");
				} else
				{
					DownloadFile dlFileInfo = DownloadServiceUtil.getDownloadFileFromCache(fileHash);
					// The finished file is checked again because it may have been removed after
					// the state was computed.
					if (dlFileInfo != null && dlFileInfo.getState() == 5
							&& FileUtil.isFileExist(dlFileInfo.getFilePath()))
					{
						String filePath = dlFileInfo.getFilePath();
						InstallHelper.getInstance().install(filePath);
					} else
					{
						ToastUtil.showMsg("安装文件已删除，请重新下载");
					}
				}
			} else
			{
				// This branch covers UNKNOWN and CONTINUE. It needs a non-empty download URL, and
				// it runs the gift check only for a new download, not a resumed one.
				if (!TextUtils.isEmpty(appInfo.getDownloadFileUrl()))
				{
					AppUtil.startDownloadWithNetworkCheck(mContext, appInfo, null);
					if (state != STATE_CONTINUE)
					{
						checkGiftState();
					}
					StatManager.send(1003, String.valueOf(appInfo.getAppId()));
				} else
				{
					ToastUtil.showMsg("尚未开放下载，请试玩其它游戏~");
				}
			}
		}
	}

	/**
	 * 检测当前游戏是否有礼包
	 */
	public void checkGiftState()
	{
		// Only queues the request; the network call runs in handleBackgroundMessage.
		if (mIsShowGiftTips)
		{
			mBackgroundHandler.sendEmptyMessage(MSG_BACK_GET_GIFT_STATE);
		}
	}

	@Override
	protected void handleUiMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_UI_GET_GIFT_STATE_SUCCEED:
			GetGameGiftStateTask.Response giftStateResponse = (GetGameGiftStateTask.Response) msg.obj;
			// The cast requires the button's context to be an Activity.
			final Activity activity = (Activity) (getContext());
			if (activity != null && mAppInfo != null && giftStateResponse != null)
			{
				int count = giftStateResponse.getCount();
				// The toast is shown only when the response reports at least one gift.
				if (count > 0)
				{
					GiftToastUtil touchToastUtil = new GiftToastUtil(activity, mAppInfo, count, giftStateResponse.getGiftInfos());
					touchToastUtil.handleShow();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_BACK_GET_GIFT_STATE:
			if (mAppInfo != null)
			{
				final GetGameGiftStateTask task = new GetGameGiftStateTask();
				try
				{
					// A blocking request on the background handler. Only successful responses
					// reach the UI handler, and exceptions are printed and dropped.
					GetGameGiftStateTask.Response response = task.request(mAppInfo.getAppId());
					if (response != null && response.isSuccess())
					{
						Message message = mUiHandler.obtainMessage();
						message.what = MSG_UI_GET_GIFT_STATE_SUCCEED;
						message.obj = response;
						mUiHandler.sendMessage(message);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The public refresh also sets the label text.
	 */
	@Override
	public void updateState()
	{
		updateState(true);
	}

}
