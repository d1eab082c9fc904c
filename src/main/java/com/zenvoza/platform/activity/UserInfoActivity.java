/*
 * Shows the current user's account details and lets them change avatar, nickname or gender, bind
 * or unbind a phone, change password, or switch account. Nickname and gender edits are packed into
 * a Bundle and posted to the background handler, which calls UpdateUserInfoTask and reports back
 * through UI messages. An avatar change goes from camera or album, through onActivityResult, to a
 * 150×150 crop saved at the user's head-file path, and then to a background upload of that file.
 * Each successful change sends the user-info-change broadcast, which this activity also listens
 * for, so refreshUserInfo re-reads UserManager and redraws the views.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.dialog.ChangeGenderDialog;
import com.zenvoza.platform.dialog.ChangeNickNameDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.dialog.ModifyUserPhotoDialog;
import com.zenvoza.platform.protocol.UpdateUserInfoTask;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.protocol.UploadUserHeadIconTask;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseCommonTitleFragmentActivity implements OnClickListener {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; only a
     * successful crop (code 3) starts the upload.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;                   // 拍照
    private static final int REQUEST_CODE_TAKE_FROM_ALBUM = 2;              // 相册
    private static final int REQUEST_CODE_ZOOM_PHOTO = 3;                   // 缩放

    /**
     * Message codes for handleBackgroundMessage; they may share values with the UI codes below
     * because each set is read only by its own handler.
     */
    private static final int MSG_BACK_CHANGE_USER_INFO = 1;                 // 后台-修改用户信息
    private static final int MSG_BACK_UPLOAD_USER_HEAD_ICON = 2;            // 后台-上传用户裁剪的头图标

    /**
     * Message codes for handleUiMessage, sent from the background handler to report progress and
     * results.
     */
    private static final int MSG_UI_CHANGE_USER_INFO_SUCCEED = 1;           // 界面-修改信息成功
    private static final int MSG_UI_CHANGE_USER_INFO_FAILED = 2;            // 界面-修改信息失败
    private static final int MSG_UI_SHOW_LOADING = 3;                       // 界面-显示加载
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING = 4;      // 界面-上传头图标--加载
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS = 5;      // 界面-上传头图标--成功
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED = 6;       // 界面-上传头图标--失败

    /**
     * Created on the first loading message and reused after that; hideProgressDialog only
     * dismisses it and does nothing while it is still null.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The camera writes its full-size photo here through EXTRA_OUTPUT, and onActivityResult crops
     * this same path instead of reading the returned intent.
     */
    private String mTempPhotoFilePath = FolderManager.IMAGE_CACHE_FOLDER + "take_photo_temp.jpg";//临时图片路径

    /**
     * views
     */
    private ImageView mIvHead;
    private TextView mTvHeadNickName;
    private TextView mTvUserName;
    private TextView mTvNickName;
    private TextView mTvGender;
    private TextView mTvBindPhone;
    private TextView mTvPayPassword;

    private Button mBtnChangeAccount;

    private LinearLayout mLayoutChangeHead;
    private LinearLayout mLayoutUsername;
    private LinearLayout mLayoutNickName;
    private LinearLayout mLayoutGender;
    private LinearLayout mLayoutBindPhone;
    private LinearLayout mLayoutPayPassword;
    private LinearLayout mLayoutChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and loadData, since both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_personal_info);

        initTitleBar();
        initView();
        initEvent();
        loadData();
    }

    private void initTitleBar() {
        setActivityTitle("帐号信息");
    }

    private void initView() {
        mIvHead = (ImageView) findViewById(R.id.iv_user_icon);
        mTvHeadNickName = (TextView) findViewById(R.id.tv_head_nickname);
        mTvUserName = (TextView) findViewById(R.id.tv_username);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBindPhone = (TextView) findViewById(R.id.tv_bindphone);
        mTvPayPassword = (TextView) findViewById(R.id.tv_pay_password);

        mLayoutChangeHead = (LinearLayout) findViewById(R.id.layout_chagne_head);
        mLayoutUsername = (LinearLayout) findViewById(R.id.layout_username);
        mLayoutNickName = (LinearLayout) findViewById(R.id.layout_nickname);
        mLayoutGender = (LinearLayout) findViewById(R.id.layout_gender);
        mLayoutBindPhone = (LinearLayout) findViewById(R.id.layout_bindphone);
        mLayoutPayPassword = (LinearLayout) findViewById(R.id.layout_pay_password);
        mLayoutChangePassword = (LinearLayout) findViewById(R.id.layout_change_password);

        mBtnChangeAccount = (Button) findViewById(R.id.btn_change_account);

    }

    private void initEvent() {
        // The username row gets this listener too, but onClick has no case for it, so clicks on it
        // do nothing.
        mLayoutChangeHead.setOnClickListener(this);
        mLayoutUsername.setOnClickListener(this);
        mLayoutNickName.setOnClickListener(this);
        mLayoutGender.setOnClickListener(this);
        mLayoutBindPhone.setOnClickListener(this);
        mLayoutPayPassword.setOnClickListener(this);
        mLayoutChangePassword.setOnClickListener(this);

        mBtnChangeAccount.setOnClickListener(this);

        // Visibility is set once, from the login state at creation; later login changes do not
        // update it.
        if (UserManager.isLogin()) {
            mBtnChangeAccount.setVisibility(View.VISIBLE);
        } else {
            mBtnChangeAccount.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_chagne_head:
                // 更换头像
                showChangeHeadDialog();
                break;

            case R.id.layout_nickname:
                // 更换昵称
                showChangeNickNameDialog();
                break;

            case R.id.layout_gender:
                // 更换性别
                showChangeGenderDialog();
                break;

            case R.id.layout_bindphone:
                // 绑定手机
                if (TextUtils.isEmpty(UserManager.getBindPhone())) {
                    // 绑定手机
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    // 解绑手机
                    Intent intent = new Intent(this, UnBindPhoneActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_pay_password:
                // 支付密码
                break;

            case R.id.layout_change_password:
                // 修改密码
                ChangePasswordActivity.startActivity(this);
                break;

            case R.id.btn_change_account:
                // 切换账号
                showChangeAccountDailog();
                break;

            default:
                break;
        }
    }

    /**
     * Every value comes from UserManager, so this shows whatever the background handler or other
     * screens last saved; it runs at startup and on each user-info-change broadcast.
     */
    private void refreshUserInfo() {
        if (UserManager.isLogin()) {
            String headUrl = UserManager.getUserHeadUrl();
            // 显示头像及昵称
            Glide.with(mContext).load(headUrl)
                    .placeholder(R.drawable.app_icon_user_head_default).transform(new GlideCircleTransform(mContext))
                    .into(mIvHead);
            // The header line shows the account name, not the nickname.
            mTvHeadNickName.setText(UserManager.getUserName());

            // 账号
            mTvUserName.setText(UserManager.getUserName());

            // 昵称
            mTvNickName.setText(UserManager.getNickName());

            // 性别
            mTvGender.setText(UserManager.getSex() == 1 ? "女" : "男");

            // 绑定手机
            mTvBindPhone.setText(UserManager.getBindPhone());
        } else {
            // When logged out only the avatar is reset; the text views keep their layout defaults.
            mIvHead.setImageResource(R.drawable.app_user_head_default);
        }
    }

    /**
     * 更换头像
     */
    private void showChangeHeadDialog() {
        // Each of the three buttons dismisses the dialog; the two picture choices first start an
        // activity whose result arrives in onActivityResult.
        final ModifyUserPhotoDialog dialog = new ModifyUserPhotoDialog(this);
        dialog.setOnTakePhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 指定开启系统相机的Action
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A file Uri for the temp path, so the camera saves there instead of returning a
                // thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoFilePath)));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);//采用ForResult打开相机

                dialog.dismiss();
            }
        });
        dialog.setOnAlbumListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks from the external image store; the chosen item's Uri comes back as
                // data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_TAKE_FROM_ALBUM);
                // 回调onActivityResult方法

                dialog.dismiss();
            }
        });
        dialog.setOnCancelModifyListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 更换昵称
     */
    private void showChangeNickNameDialog() {
        final ChangeNickNameDialog dialog = new ChangeNickNameDialog(this);
        dialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update request always carries both nickname and gender, so the current
                // gender is sent unchanged with the new nickname.
                final String nickName = dialog.getNickName();
                // 开启线程，进行提交操作
                Bundle bundle = new Bundle();
                bundle.putInt("gender", UserManager.getSex());
                bundle.putString("nickName", nickName);
                Message message = obtainBackgroundMessage();
                message.what = MSG_BACK_CHANGE_USER_INFO;
                message.obj = bundle;
                sendBackgroundMessage(message);
            }
        });
        dialog.show();
    }

    /**
     * 显示修改性别的对话框
     */
    private void showChangeGenderDialog() {
        final ChangeGenderDialog dialog = new ChangeGenderDialog(this);
        dialog.setConfirmClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the nickname dialog: the new gender goes with the currently stored
                // nickname.
                final int gender = dialog.getGender();
                // 开启线程，进行提交操作
                Bundle bundle = new Bundle();
                bundle.putInt("gender", gender);
                bundle.putString("nickName", UserManager.getNickName());
                Message message = obtainBackgroundMessage();
                message.what = MSG_BACK_CHANGE_USER_INFO;
                message.obj = bundle;
                sendBackgroundMessage(message);
            }
        });
        dialog.show();
    }

    /**
     * 显示切换账号对话框
     */
    private void showChangeAccountDailog() {
        // Confirming opens the login screen and finishes this activity, so Back does not return to
        // the old account's details.
        MessageDialog dialog = new MessageDialog(this, 1, "确定要切换账号吗？");
        dialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so backing out of the camera, album or crop
        // leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // 用户点击了从照相机获取
                    zoomPhoto(Uri.fromFile(new File(mTempPhotoFilePath)));
                    break;

                case REQUEST_CODE_TAKE_FROM_ALBUM:
                    // 用户点击了从图库选择图片
                    if (data != null) {
                        // Album results without an intent are skipped instead of cropping a null
                        // Uri.
                        zoomPhoto(data.getData());
                    }
                    break;

                case REQUEST_CODE_ZOOM_PHOTO:
                    // 裁剪用户选择的图片，并开始上传
                    sendEmptyBackgroundMessage(MSG_BACK_UPLOAD_USER_HEAD_ICON);
                    break;

            }
        }
    }

    /** 缩放图片 */
    private void zoomPhoto(Uri uri) {
        // Crops the given image through the system crop action, square (aspect 1:1) and scaled to
        // 150×150.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data false the crop result is written to the EXTRA_OUTPUT file below rather
        // than returned in the intent.
        intent.putExtra("return-data", false);

        // The output path comes from UserManager.getUserId(), while the upload recomputes it from
        // getCurrentUser().getUserId(); both must give the same id, or the upload reads a
        // different file.
        String userid = UserManager.getUserId();
        // 要将截取后的图片存储到这里
        String imgPath = UserUtil.createUserHeadFilePath(userid);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + imgPath));

        startActivityForResult(intent, REQUEST_CODE_ZOOM_PHOTO);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case MSG_UI_SHOW_LOADING:
                // Shares one lazily created dialog with the upload-loading case below.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                }
                mProgressDialog.show();
                break;

            case MSG_UI_CHANGE_USER_INFO_SUCCEED:
                showToast("修改成功");
                // 发送修改信息成功广播
                CYApplication.getContext().sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                hideProgressDialog();
                break;

            case MSG_UI_CHANGE_USER_INFO_FAILED:
                showToast("修改失败");
                hideProgressDialog();
                break;

            case MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING:
                // 显示加载
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                }
                mProgressDialog.setMessage("头像上传中…");
                mProgressDialog.show();
                break;

            case MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS:
                // 保存用户头像url
                if (msg.obj != null && msg.obj instanceof String) {
                    String headUrl = (String) msg.obj;
                    User user = UserManager.getCurrentUser();
                    if (user != null) {
                        user.setUserHeadUrl(headUrl);
                        UserManager.setCurrentUser(user);
                    }
                }
                ToastUtil.showMsg("头像上传成功");
                // Same broadcast as the info-change success, so handleBroadcast reloads the avatar
                // from the new URL.
                sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                // 隐藏加载
                hideProgressDialog();
                break;

            case MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED:
                // 隐藏加载
                // 显示失败
                hideProgressDialog();
                // A non-empty server message from the upload response is shown as it is; otherwise
                // the generic failure text.
                if (msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                    ToastUtil.showMsg((String) msg.obj);
                } else {
                    ToastUtil.showMsg("头像上传失败");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case MSG_BACK_CHANGE_USER_INFO:
                // 修改用户信息
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
                    Bundle bundle = (Bundle) msg.obj;
                    String userName = UserManager.getUserName();
                    String password = UserManager.getPasswrod();
                    String nickName = bundle.getString("nickName");
                    int gender = bundle.getInt("gender");
                    UpdateUserInfoTask task = new UpdateUserInfoTask();
                    UpdateUserInfoTask.UpdateUserInfoResponse response = task.request(userName, password, nickName, gender);
                    if (response != null && response.isSuccess()) {
                        User user = response.getUser();
                        // The password is copied onto the returned user before it replaces the
                        // current user, keeping the local credentials in the saved copy.
                        user.setPassword(password);
                        UserManager.setCurrentUser(user);
                        sendEmptyUiMessage(MSG_UI_CHANGE_USER_INFO_SUCCEED);
                    } else {
                        // A null response and a response that is not successful both end here with
                        // the same failure toast.
                        sendEmptyUiMessage(MSG_UI_CHANGE_USER_INFO_FAILED);
                    }
                }
                break;

            case MSG_BACK_UPLOAD_USER_HEAD_ICON:
                // 上传用户选择并裁剪的头像
                sendEmptyUiMessage(MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING);

                User user = UserManager.getCurrentUser();
                String userId;
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    return;
                }

                userId = user.getUserId();

                String imgPath = UserUtil.createUserHeadFilePath(user.getUserId());

                // One Message serves both outcomes: success sends it and returns at once, while
                // every other path falls through to the failure send after the try block.
                Message message = new Message();
                try {
                    UploadUserHeadIconTask task = new UploadUserHeadIconTask();
                    UploadUserHeadIconTask.UploadUserHeadIconResponse resp = task.request(userId, new File(imgPath));
                    // All three must hold: a non-null response, isSuccess(), and code 1. For
                    // example, isSuccess() with code 0 and message "x" fails with "x" shown.
                    if (resp != null && resp.isSuccess() && resp.getCode() == 1) {
                        message.what = MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS;
                        message.obj = resp.getHeadurl();
                        sendUiMessage(message);
                        return;
                    } else {
                        if (resp != null && !TextUtils.isEmpty(resp.getRespMsg())) {
                            // If there is no server text, obj stays null and the UI handler falls
                            // back to its default text.
                            message.obj = resp.getRespMsg();
                        }
                    }

                } catch (Exception e) {
                    // Exceptions from the request are logged and reported the same way as a failed
                    // upload, with no server message.
                    e.printStackTrace();
                }

                message.what = MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED;
                sendUiMessage(message);
                break;

            default:
                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Adds the user-info-change action to the action list; handleBroadcast checks for the same
        // string.
        actions.add("com.zenlanor.sdk.action_user_info_change");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenlanor.sdk.action_user_info_change".equals(action)) {
            // Runs both for changes made here and for changes broadcast from elsewhere with this
            // action.
            refreshUserInfo();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 根据activity启动用户信息页面
     *
     * @param activity 启动页面的activity
     */
    public static void startActivity(Activity activity) {
        // A null activity is ignored and nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        }
    }
}
