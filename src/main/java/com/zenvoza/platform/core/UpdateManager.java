/*
 * Checks whether a newer build of this app exists and offers it in a dialog. checkUpdate makes a
 * blocking request on the calling thread and posts the result to a handler on the main looper. The
 * handler fills a MessageDialog and puts a Bundle in it holding "type", "obj" and "isforce". The
 * click listeners read that Bundle: type 1 installs a file that is already downloaded, and type 0
 * starts a download. Cancelling a forced update exits the app.
 */
package com.zenvoza.platform.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.zenvoza.platform.dialog.DownloadDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.UpdateInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.protocol.CheckUpdateMyselfTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.utils.PackageUtil;

public class UpdateManager {
	private Activity activity;
	private boolean mNeedTips;
	private Handler mHandler;
	/**
	 * These codes only tell apart the three results posted from checkUpdate to mHandler.
	 */
	private final int MSG_UI_CHECK_UPDATE_SUCCESS=0x20;
	private final int MSG_UI_NO_UPDATE=0x21;
	private final int MSG_UI_CHECK_UPDATE_FAILE=0x22;
	private MessageDialog mMessageDialog;

	public UpdateManager(Activity activity,boolean needTips) {
		this.activity = activity;
		this.mNeedTips=needTips;
		// The handler is bound to the main looper, so the dialog and toasts run on the UI thread
		// whichever thread called checkUpdate.
		mHandler=new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_UI_CHECK_UPDATE_SUCCESS:
					UpdateInfo ui=(UpdateInfo) msg.obj;
					if (ui!= null) {
						int msgShowTime=AppPreferences.getInstance().getMsgShowTime(ui.getMsgId());
						// On automatic checks (mNeedTips false), a message that has already been
						// shown is skipped unless its showType is 2. Example: the first automatic
						// check finds a count of 0, shows the dialog and stores 1; the next
						// automatic check finds 1 and returns.
						if(!mNeedTips&&ui.getShowType()!=2&&msgShowTime>0){
							return;
						}
						//记录下更新弹窗展示次数，所有自动检查更新的更新弹窗只显示一次除了类型为2的
						AppPreferences.getInstance().setMsgShowTime(ui.getMsgId(), msgShowTime+1);
						int version = ui.getVersionCode();
						String versionName = ui.getVersionName();
						// If the server's version code is equal to or lower than the installed
						// one, no dialog appears, only a toast when mNeedTips is set.
						if (version > AppUtil.getVersionCode(activity)) {
							boolean isDownloaded = false;
							AppInfo app=ui.convertToAppInfo();
							String key=app.getFileHash();
							DownloadFile file = DownloadServiceUtil
									.getDownloadFileFromCache(key);
							// A null cache entry leaves isDownloaded false and leads to the
							// download path. State 5 only counts when the file still exists on
							// disk; otherwise the update is downloaded again.
							if(file!=null){
								// 5: 下载完成
								if(file.getState()==5&&FileUtil.isFileExist(file.getFilePath())){
									isDownloaded= true;
								}
								else {
									isDownloaded= false;
								}
							}							
							if(ui.isForce()){
								mMessageDialog.setCancelable(false);
							}
							mMessageDialog.setTitle("\u66f4\u65b0\u63d0\u793a");
							mMessageDialog.setMessage(ui.getUpdateLog());
							mMessageDialog.setCancelBtnText("\u4ee5\u540e\u518d\u8bf4");
							// The listeners get their instructions from this Bundle, which is
							// stored in the dialog. They do not use the handler's local variables.
							Bundle data=new Bundle();
							data.putBoolean("isforce", ui.isForce());
							// An already downloaded update makes the dialog non-cancelable, and
							// confirming it installs the stored DownloadFile.
							if(isDownloaded){
								mMessageDialog.setCancelable(false);
								mMessageDialog.setConfirmBtnText("\u7acb\u5373\u5b89\u88c5");
								data.putInt("type", 1);
								data.putSerializable("obj", file);
								mMessageDialog.setData(data);
							}
							else {
								mMessageDialog.setConfirmBtnText("\u7acb\u5373\u66f4\u65b0");
								data.putInt("type", 0);	
								data.putParcelable("obj",ui);
								mMessageDialog.setData(data);
							}	
							// An open dialog is not shown a second time, but its texts and data
							// have already been replaced above.
							if(!mMessageDialog.isShowing()){
								mMessageDialog.show();
							}
						}
						else {
							if(mNeedTips)ToastUtil.showMsg("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
						}
					}

					break;
				case MSG_UI_NO_UPDATE:
					if(mNeedTips)ToastUtil.showMsg("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
					break;
				case MSG_UI_CHECK_UPDATE_FAILE:
					if(mNeedTips)ToastUtil.showMsg("\u68c0\u67e5\u66f4\u65b0\u5931\u8d25");
					break;
				}
			}
		};
		mOkBtnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data=mMessageDialog.getData();
				// The "type" value decides what "obj" holds: 1 means a DownloadFile, any other
				// value means an UpdateInfo.
				if(data!=null && data.containsKey("type")){
					int type=data.getInt("type");
					if(type==1){
						DownloadFile file=(DownloadFile) data.get("obj");
						PackageUtil.installNormal(activity.getApplicationContext(), file.getFilePath());
					}
					else {
						UpdateInfo ui=(UpdateInfo)data.get("obj");
						AppInfo app=ui.convertToAppInfo();
						ParamsWrapper pw=DownloadHelper.createParamsWrapperFromAppInfo(app);
						DownloadHelper.download(pw,null);
						// The download is queued first. The progress dialog opens unless the
						// wrapper's ext9 is "1".
						if(!"1".equals(pw.getExt9())){
							DownloadDialog dd=new DownloadDialog(activity, app);
							dd.show();
						}
						}
				}
			}
		};
		
		mCancelBtnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data=mMessageDialog.getData();
				// Cancelling a forced update ends the whole app through AppControler.exit(true).
				if(data!=null && data.containsKey("isforce")){
					boolean isforce=data.getBoolean("isforce");
					if(isforce){
						AppControler.getInstance().exit(true);
					}
				}
			}
		};
		// The listener fields must be assigned before this point, or the dialog would be given
		// null listeners.
		mMessageDialog=new MessageDialog(activity, 1);
		mMessageDialog.setConfirmClickListener(mOkBtnClickListener);
		mMessageDialog.setCancelClickListener(mCancelBtnClickListener);
		mMessageDialog.setTextGravity(Gravity.LEFT);
	}

	/**
	 * A null response, a failed response or an exception each post the failure message. A
	 * successful response with no UpdateInfo counts as "no update".
	 */
	public void checkUpdate() {
		try {
			String versionName = AppUtil.getVersionName(activity);
			final int versionCode = AppUtil.getVersionCode(activity);
			String channelId = AppUtil.getChannelId(activity);

			CheckUpdateMyselfTask cuh = new CheckUpdateMyselfTask();
			// Only the installed version code is sent with the request.
			CheckUpdateMyselfTask.CheckUpdateMyselfResponse cur = cuh.request(versionCode);
			if(cur!=null){
				if(cur.isSuccess()&&cur.getUpdateInfo()!=null){
					UpdateInfo ui=cur.getUpdateInfo();
					Message msg=new Message();
					msg.what=MSG_UI_CHECK_UPDATE_SUCCESS;
					msg.obj=ui;
					mHandler.sendMessage(msg);
				}else {
					mHandler.sendEmptyMessage(MSG_UI_NO_UPDATE);
				}
			}
			else {
				mHandler.sendEmptyMessage(MSG_UI_CHECK_UPDATE_FAILE);
			}

		} catch (Exception e) {
			mHandler.sendEmptyMessage(MSG_UI_CHECK_UPDATE_FAILE);
		}
	}

	private View.OnClickListener  mOkBtnClickListener;
	private View.OnClickListener  mCancelBtnClickListener;

}
