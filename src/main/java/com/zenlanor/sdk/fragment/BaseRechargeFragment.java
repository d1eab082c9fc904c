/*
 * Base recharge screen: reads the amount, target and pay type from the fragment arguments, builds
 * a PayModeInfo from ExchangeManager, inflates the subclass layout and fills in a header with the
 * user's name, balance and avatar. It also runs the avatar-change flow: a dialog starts the camera
 * or the album, the result is cropped to a per-user file, a background message uploads that file,
 * and UI messages show progress and the result. A successful upload stores the new head URL and
 * sends the user-info-change broadcast, which this fragment also listens for to call
 * refreshUserInfo. The avatar view's tag links the async image callback back to the view.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.dialog.ModifyUserPhotoDialog;
import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.protocol.UploadUserHeadIconTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.AsyncImageLoader;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseRechargeFragment extends BaseWorkerFragment implements AsyncImageLoader.ImageCallback {

	protected PayModeInfo mPayModeInfo;
	protected View mUserInfoLayout;
	protected ImageView mIvUserHead;
	protected TextView mTvUserName;
	protected TextView mTvCoinNum;
	protected TextView mTvExchangeScale;
	protected int mPayType;
	protected int mPayTarget;
	/**
	 * 0 unless the caller passes an amount; any positive value turns on fixed-amount mode.
	 */
	protected int mInputMoney;
	protected boolean mIsFixPay;

	protected Activity mActivity;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * The camera writes its full-size shot here; onActivityResult then crops from this same file.
	 */
	private String mTempPhotoFilePath = FolderManager.IMAGE_CACHE_FOLDER + "take_photo_temp.jpg";
	private final static int RESULT_CODE_TAKE_PHOTO = 256;
	private final static int RESULT_CODE_TAKE_FROM_ALBUM = 257;
	private final static int RESULT_CODE_ZOOM_PHOTO = 258;

	/**
	 * Read only by handleBackgroundMessage; the MSG_UI codes below are read only by
	 * handleUiMessage.
	 */
	private final static int MSG_BACK_UPLOAD_USER_HEAD_ICON = 1;
	private final static int MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING = 1;
	private final static int MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS = 2;
	private final static int MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED = 3;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		asyncImageLoader = new AsyncImageLoader();

		// Missing arguments default to amount 0, pay target 1 and pay type 2, so with no extras
		// the screen is non-fixed and shows user info.
		mInputMoney = getArguments().getInt("key_input_money", 0);
		mPayTarget = getArguments().getInt("key_pay_target", 1);
		mPayType = getArguments().getInt("key_pay_type", 2);

		// Every range and amount list is loaded for mPayType before the subclass onCreate reads
		// mPayModeInfo.getMoneys().
		mPayModeInfo = new PayModeInfo();
		mPayModeInfo.setPayType(mPayType);
		mPayModeInfo.setPayRangeInfos(ExchangeManager.getPayRangeInfos(mPayType));
		mPayModeInfo.setCoinRangeInfos(ExchangeManager.getCoinRangeInfos(mPayType));
		mPayModeInfo.setMoneys(ExchangeManager.getMoneys(mPayType));

		// For example, an input of 30 makes the screen fixed at 30, while 0 lets the user choose.
		mIsFixPay = mInputMoney > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResId(), null);
	}

	protected abstract int getLayoutResId();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mUserInfoLayout = view.findViewById(Rx.id.cy_layout_user_info);
		mIvUserHead = (ImageView) view.findViewById(Rx.id.cy_user_head);
		mTvUserName = (TextView) view.findViewById(Rx.id.cy_user_name);
		mTvCoinNum = (TextView) view.findViewById(Rx.id.cy_coin_num);
		mTvExchangeScale = (TextView) view.findViewById(Rx.id.cy_exchange_scale);

		// Every subclass layout must contain all five user-info ids, or the fragment fails as soon
		// as its view is created.
		if (mUserInfoLayout == null || mIvUserHead == null || mTvUserName == null || mTvCoinNum == null || mTvExchangeScale == null) {
			throw new IllegalStateException("找不到用户信息相关控件id");
		}

		mIvUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ModifyUserPhotoDialog dialog = new ModifyUserPhotoDialog(mActivity);
				dialog.setOnTakePhotoListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoFilePath)));
						startActivityForResult(intent, RESULT_CODE_TAKE_PHOTO);
						dialog.dismiss();
					}
				});
				dialog.setOnAlbumListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, RESULT_CODE_TAKE_FROM_ALBUM);
						dialog.dismiss();
					}
				});
				dialog.setOnCancelModifyListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		refreshUserInfo();
	}

	/**
	 * Also called from handleBroadcast, so a user-info change broadcast redraws the header and
	 * reloads the avatar.
	 */
	protected void refreshUserInfo() {
		if (UserManager.isLogin()) {
			User user = UserManager.getCurrentUser();
			mTvUserName.setText(String.format("账号: %1$s", user.getUserName()));
			mTvCoinNum.setText(String.format("余额: %1$sc币", user.getCoinNumStr()));
		} else {
			mTvUserName.setText("账号: 您还没有登录");
			mTvCoinNum.setText("余额: 0c币");
		}
		mTvExchangeScale.setText("10c币=1元");

		// The avatar is touched only for a logged-in user with a head URL; otherwise the view
		// keeps whatever image it already had.
		if (UserManager.isLogin() && !TextUtils.isEmpty(UserManager.getUserHeadUrl())) {
			String headUrl = UserManager.getUserHeadUrl();
			// The key joins URL and user id and is stored as the view's tag; imageLoaded later
			// finds the view by this tag, so a new URL after an upload gives a new key and a fresh
			// load.
			String key = headUrl + "-" + UserManager.getUserId();
			String savePath = FolderManager.IMAGE_CACHE_FOLDER + AppUtil.getFileNameFromUrl(headUrl);
			mIvUserHead.setTag(key);

			// A non-null return is drawn at once as a round bitmap; on null a placeholder is shown
			// until imageLoaded delivers the bitmap.
			Bitmap bitmap = asyncImageLoader.loadImage(getActivity(), key, headUrl, savePath, this);
			if (bitmap == null) {
				mIvUserHead.setImageResource(Rx.drawable.cy_person_photo);
			} else {
				mIvUserHead.setImageBitmap(AppUtil.toRoundBitmap(bitmap));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored. Camera and album results both go to cropping,
		// and only a finished crop starts the upload.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RESULT_CODE_TAKE_PHOTO) {
				// The camera returns no data here; the photo is read back from the temp path
				// passed as EXTRA_OUTPUT.
				zoomPhoto(Uri.fromFile(new File(mTempPhotoFilePath)));
			} else if (requestCode == RESULT_CODE_ZOOM_PHOTO) {
				sendEmptyBackgroundMessage(MSG_BACK_UPLOAD_USER_HEAD_ICON);
			} else if (requestCode == RESULT_CODE_TAKE_FROM_ALBUM && intent != null) {
				zoomPhoto(intent.getData());
			}
		}
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri 照片的Uri
	 */
	private void zoomPhoto(Uri uri) {
		// Asks for a square 150x150 crop written to the user's head file instead of returned in
		// the intent; the upload in handleBackgroundMessage reads the same path from
		// createUserHeadFilePath.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);

		String userid = UserManager.getUserId();
		String imgPath = UserUtil.createUserHeadFilePath(userid);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + imgPath));
		startActivityForResult(intent, RESULT_CODE_ZOOM_PHOTO);
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Subscribes to the same action that the upload success path broadcasts.
		actions.add("com.zenlanor.sdk.action_user_info_change");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_user_info_change".equals(action)) {
			refreshUserInfo();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING:
				// The progress dialog is made once and reused for later uploads;
				// hideProgressDialog only dismisses it.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(getActivity());
				}
				mProgressDialog.setMessage("头像上传中…");
				mProgressDialog.show();
				break;
			case MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS:
				// The new head URL is saved on the current user before the broadcast, so the
				// refreshUserInfo it triggers builds its image key from the new URL.
				if (msg.obj != null && msg.obj instanceof String) {
					String headUrl = (String) msg.obj;
					User user = UserManager.getCurrentUser();
					if (user != null) {
						user.setUserHeadUrl(headUrl);
						UserManager.setCurrentUser(user);
					}
				}
				ToastUtil.showMsg("头像上传成功");
				getActivity().sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
				hideProgressDialog();
				break;
			case MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED:
				hideProgressDialog();
				// A server message is shown when the background step supplied one; otherwise, as
				// after an exception, a generic failure text appears.
				if (msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
					ToastUtil.showMsg((String) msg.obj);
				} else {
					ToastUtil.showMsg("头像上传失败");
				}
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case MSG_BACK_UPLOAD_USER_HEAD_ICON:
				sendEmptyUiMessage(MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING);
				User user = UserManager.getCurrentUser();
				// The upload needs a current user with an id, because the file path and request
				// are both keyed by that id.
				if (user != null && !TextUtils.isEmpty(user.getUserId())) {
					String imgPath = UserUtil.createUserHeadFilePath(user.getUserId());
					Message message = new Message();
					try {
						UploadUserHeadIconTask task = new UploadUserHeadIconTask();
						UploadUserHeadIconTask.UploadUserHeadIconResponse response = task.request(user.getUserId(), new File(imgPath));
						// Success needs a non-null response that reports success and has code 1.
						if (response != null && response.isSuccess() && response.getCode() == 1) {// code==1表示上传成功
							message.what = MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS;
							message.obj = response.getHeadurl();
							sendUiMessage(message);
							// Leaves the switch right after posting success, so the failure
							// message below is not sent as well.
							break;
						} else {
							if (response != null && !TextUtils.isEmpty(response.getRespMsg())) {
								message.obj = response.getRespMsg();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					message.what = MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED;
					sendUiMessage(message);
				}
				break;
		}
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String key) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The view is looked up by tag instead of held directly, so a bitmap for an old key finds
		// no view and is dropped; a null bitmap leaves the current image.
		View view = activity.getWindow().getDecorView().findViewWithTag(key);
		if (view != null && view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			if (bitmap != null) {
				iv.setImageBitmap(AppUtil.toRoundBitmap(bitmap));
			}
		}
	}
}
