/*
 * Shows a recharge screen with the user's account details on top and five payment-method fragments
 * stacked in one container, only one of which is shown at a time according to the checked radio
 * tab. The starting tab comes from an intent extra, or else from the last saved pay-tab index.
 * Tapping the avatar starts a chain: camera shot or album pick, then a 150 by 150 crop written to
 * the user's head file, then an upload on the background message queue. The upload result comes
 * back on the UI queue, updates the current user and broadcasts a user-info change, which makes
 * refreshUserInfo redraw the header. Avatar images load asynchronously and are matched back to the
 * view through its tag.
 */
package com.zenlanor.sdk.activity;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentTransaction;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.ModifyUserPhotoDialog;
import com.zenlanor.sdk.fragment.RechargeByAliPayFragment;
import com.zenlanor.sdk.fragment.RechargeByCardFragment;
import com.zenlanor.sdk.fragment.RechargeByUnionFragment;
import com.zenlanor.sdk.fragment.RechargeByWeiXinFragment;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.UploadUserHeadIconTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.AsyncImageLoader;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 充值主页面<br>
 *
 */
public class RechargeActivity extends BasePayOrRechargeActivity implements
        AsyncImageLoader.ImageCallback {
    /** 通过拍照选择头像的结果 */
    private static final int RESULT_CODE_TAKE_PHOTO = 16;
    /** 通过从相册中选择头像的结果 */
    private static final int RESULT_CODE_TAKE_FROM_ALBUM = 17;
    /** 裁剪头像的结果 */
    private static final int RESULT_CODE_ZOOM_PHOTO = 18;
    /** 临时拍照文件路径 */
    private String mTempPhotoFilePath = FolderManager.IMAGE_CACHE_FOLDER
            + "take_photo_temp.jpg";

    /** 上传用户头像消息，后台线程 */
    private static final int MSG_BACK_UPLOAD_USER_HEAD_ICON = 1;
    /** 上传用户头像的进度消息，UI线程 */
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING = 1;
    /** 上传用户头像的成功消息，UI线程 */
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS = 2;
    /** 上传用户头像的失败消息，UI线程 */
    private static final int MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED = 3;

    /**
     * Its change listener is the only place that switches the visible fragment after start-up, and
     * it also records the checked id in mCurrentTabResId.
     */
    private RadioGroup mRadioGroup;
    private ImageView mIvUserHead;
    private TextView mTvUserName;
    private TextView mTvCoinNum;
    private TextView mTvExchangeScale;
    private View mUserInfoLayout;

    /** 支付宝充值页面 */
    private RechargeByAliPayFragment mRechargeByAliPayFragment;

    /** 银联卡充值页面 */
    private RechargeByUnionFragment mRechargeByUnionFragment;

    /** 信用卡充值页面 */
    private RechargeByUnionFragment mRechargeByCreditFragment;

    /** 充值卡充值页面 */
    private RechargeByCardFragment mRechargeByCardFragment;
    
    /** 微信充值页面 */
    private RechargeByWeiXinFragment mRechargeByWeiXinFragment;
    
    /** 当前主页面选中的tab id */
    private int mCurrentTabResId;

    /**
     * Used by refreshUserInfo each time the header is redrawn, with this activity passed as the
     * callback that receives late-loaded bitmaps.
     */
    private AsyncImageLoader asyncImageLoader;

    /** 本activity进度条对话框 */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Portrait is the default layout; an SDK orientation of 0 selects the landscape layout
        // instead.
        int requestLayoutResId = Rx.layout.cy_activity_recharge_port;
        if (SDKControler.getSDKOrientation() == 0) {
        	requestLayoutResId = Rx.layout.cy_activity_recharge_land;
        }

        // ADJUST_PAN shifts the window to keep the focused input visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                );
        setContentView(requestLayoutResId);
        
        // The loader must exist before onViewFinded calls refreshUserInfo. The fragments must be
        // added before onViewFinded checks a tab, because checking fires showFragment, which hides
        // and shows every fragment.
        asyncImageLoader = new AsyncImageLoader();
        initView();
        initFragment();
        onViewFinded();
    }

    private void initView() {
        // 初始化tab页面单选按钮
        mRadioGroup = (RadioGroup) findViewById(Rx.id.cy_rechargetab_rg);
        // Fires when check() or a user tap changes the checked button.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCurrentTabResId = checkedId;
                // 切换显示的tab页
                showFragment(mCurrentTabResId);
            }
        });

        // 用户信息区域
        mUserInfoLayout = findViewById(Rx.id.cy_layout_user_info);
        mIvUserHead = (ImageView) findViewById(Rx.id.cy_user_head);
        mTvUserName = (TextView) findViewById(Rx.id.cy_user_name);
        mTvCoinNum = (TextView) findViewById(Rx.id.cy_coin_num);
        mTvExchangeScale = (TextView) findViewById(Rx.id.cy_exchange_scale);
    }

    private void initFragment() {
        // The bank-card and credit-card pages are two instances of the same class that differ only
        // in the third argument.
        mRechargeByAliPayFragment = RechargeByAliPayFragment.getInstance(-1, 2);
        mRechargeByUnionFragment = RechargeByUnionFragment.getInstance(-1, 2, 1);
        mRechargeByCreditFragment = RechargeByUnionFragment.getInstance(-1, 2, 2);
        mRechargeByCardFragment = RechargeByCardFragment.getInstance(-1, 2);
        mRechargeByWeiXinFragment = RechargeByWeiXinFragment.getInstance(-1, 2);
        // All five pages are added to one container in a single transaction. Visibility is then
        // switched with hide/show rather than replace, so each page keeps its state while hidden.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(Rx.id.cy_recharge_pager, mRechargeByAliPayFragment);
        ft.add(Rx.id.cy_recharge_pager, mRechargeByUnionFragment);
        ft.add(Rx.id.cy_recharge_pager, mRechargeByCreditFragment);
        ft.add(Rx.id.cy_recharge_pager, mRechargeByCardFragment);
        ft.add(Rx.id.cy_recharge_pager, mRechargeByWeiXinFragment);
        // Commits even if the activity state is already saved, at the cost of this transaction not
        // being restored later.
        ft.commitAllowingStateLoss();

        // Makes the Alipay page the visible one before onViewFinded picks the requested or stored
        // tab.
        showFragment(Rx.id.cy_rechargetab_rb_alipay);
    }

    private void onViewFinded() {
        setActivityTitle("给账号充c币");

        // A stored 0 is treated as 1: for example 0 becomes 1, which swapIndexToResId maps to the
        // Alipay tab.
        int lastPayTabIndex = SDKPreferences.getInstance().getLastPayTabIndex();
        if (lastPayTabIndex == 0) {
            lastPayTabIndex = 1;
        }

        int checkedResId = Rx.id.cy_rechargetab_rb_alipay;
        // A "tabResId" extra wins over the stored index. If the extra's value is not an int,
        // getIntExtra falls back to the Alipay id.
        if (getIntent() != null && getIntent().hasExtra("tabResId")) {
            // Intent中带入的tabResId优先
            checkedResId = getIntent().getIntExtra("tabResId",
                    Rx.id.cy_rechargetab_rb_alipay);
        } else {
            checkedResId = swapIndexToResId(lastPayTabIndex);
        }

        // Checking the button fires the listener set in initView, which shows the matching
        // fragment.
        mRadioGroup.check(checkedResId);

        refreshUserInfo();

        // Starts the avatar flow: the dialog offers camera, album or cancel, and each choice
        // closes the dialog.
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ModifyUserPhotoDialog dialog = new ModifyUserPhotoDialog(
                        RechargeActivity.this);
                dialog.setOnTakePhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 通过拍照图片
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to the temp file, and onActivityResult
                        // reads it back from that same path rather than from the result intent.
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(mTempPhotoFilePath)));
                        startActivityForResult(intent, RESULT_CODE_TAKE_PHOTO);
                        dialog.dismiss();
                    }
                });
                dialog.setOnAlbumListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 通过相册选择图片
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        // Picks from external image storage; the chosen item's URI comes back in
                        // the result intent's data.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent,
                                RESULT_CODE_TAKE_FROM_ALBUM);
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
    }

    /**
     * 根据代表充值方式的索引值换取相应tab页的resId
     * 
     * @param payTabIndex
     *            充值方式的索引值
     * @return 相应tab页的resId
     */
    private int swapIndexToResId(int payTabIndex) {
        int idAliPay = Rx.id.cy_rechargetab_rb_alipay;
        int idBankCard = Rx.id.cy_rechargetab_rb_bankcard;
        int idCreditCard = Rx.id.cy_rechargetab_rb_creditcard;
        int idPhoneCard = Rx.id.cy_rechargetab_rb_phonecard;
        int idWeiXin = Rx.id.cy_rechargetab_rb_weixin;

        int resId = idAliPay;
        // Mapping: 1 Alipay, 2 bank card, 3 credit card, 4 phone card, 5 WeChat. Any other value,
        // for example 7 or -1, keeps the Alipay default.
        if (payTabIndex == 1) {
            resId = idAliPay;
        } else if (payTabIndex == 2) {
            resId = idBankCard;
        } else if (payTabIndex == 3) {
            resId = idCreditCard;
        } else if (payTabIndex == 4) {
            resId = idPhoneCard;
        } else if (payTabIndex == 5) {
        	resId = idWeiXin;
        }

        return resId;
    }

    private void showFragment(int showResId) {
        int idAliPay = Rx.id.cy_rechargetab_rb_alipay;
        int idBankCard = Rx.id.cy_rechargetab_rb_bankcard;
        int idCreditCard = Rx.id.cy_rechargetab_rb_creditcard;
        int idPhoneCard = Rx.id.cy_rechargetab_rb_phonecard;
        int idWeiXin = Rx.id.cy_rechargetab_rb_weixin;

        // All five pages are hidden first, so at most one is visible after the commit. An id that
        // matches no tab leaves all of them hidden.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.hide(mRechargeByAliPayFragment);
        ft.hide(mRechargeByUnionFragment);
        ft.hide(mRechargeByCreditFragment);
        ft.hide(mRechargeByCardFragment);
        ft.hide(mRechargeByWeiXinFragment);

        if (showResId == idAliPay) {
            ft.show(mRechargeByAliPayFragment);
        } else if (showResId == idBankCard) {
            ft.show(mRechargeByUnionFragment);
        } else if (showResId == idCreditCard) {
            ft.show(mRechargeByCreditFragment);
        } else if (showResId == idPhoneCard) {
            ft.show(mRechargeByCardFragment);
        } else if (showResId == idWeiXin) {
        	ft.show(mRechargeByWeiXinFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored at every step of the avatar flow.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_CODE_TAKE_PHOTO) {
                // 处理拍摄照片的结果
                File tempPhotoFile = new File(mTempPhotoFilePath);
                Uri uri = Uri.fromFile(tempPhotoFile);
                // Both the camera branch and the album branch go through zoomPhoto, and only a
                // successful crop leads to the upload.
                zoomPhoto(uri);
            } else if (requestCode == RESULT_CODE_ZOOM_PHOTO) {
                // The upload runs on the background queue and reads the crop output at the user's
                // head file path.
                sendEmptyBackgroundMessage(MSG_BACK_UPLOAD_USER_HEAD_ICON);
            } else if (requestCode == RESULT_CODE_TAKE_FROM_ALBUM && data != null) {
                // The album branch needs a non-null intent, since the picked image's URI is
                // carried in its data.
                zoomPhoto(data.getData());
            }
        }
    }

    private void zoomPhoto(Uri uri) {
        // Asks the crop activity for a square 1:1 crop scaled to 150 by 150. Because return-data
        // is false, the result is written to EXTRA_OUTPUT instead of being returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);

        String userId = UserManager.getUserId();
        // handleBackgroundMessage builds the same path from the same user id, which is how the
        // upload finds the cropped image.
        String headFilePath = UserUtil.createUserHeadFilePath(userId);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("file://" + headFilePath));

        startActivityForResult(intent, RESULT_CODE_ZOOM_PHOTO);
    }

    private void refreshUserInfo() {
        // 处理登录后用户相关数据
        if (UserManager.isLogin()) {
            User user = UserManager.getCurrentUser();
            mTvUserName.setText(String.format("账号：%1$s", user.getUserName()));
            mTvCoinNum.setText(String.format("余额：%1$sc币", user.getCoinNumStr()));
        } else {
            mTvUserName.setText("账号：您还没有登录");
            mTvCoinNum.setText("余额：0c币");
        }
        // The exchange-rate label is fixed and shown whether or not the user is logged in.
        mTvExchangeScale.setText("10c币=1元，可用于游戏充值");

        // The avatar is only touched when logged in with a non-empty head URL; otherwise the view
        // keeps whatever image it already has.
        if (UserManager.isLogin()
                && !TextUtils.isEmpty(UserManager.getUserHeadUrl())) {
            String imageUrl = UserManager.getUserHeadUrl();
            // The key joins the URL and the user id; for example, URL U and id 42 give "U-42". The
            // view is tagged with this key so imageLoaded can find it later.
            String imageKey = imageUrl + "-" + UserManager.getUserId();
            String fileName = AppUtil.getFileNameFromUrl(imageUrl);
            String cachedImagePath = FolderManager.IMAGE_CACHE_FOLDER
                    + fileName;

            mIvUserHead.setTag(imageKey);

            // 加载用户头像
            Bitmap userHeadBitmap = asyncImageLoader.loadImage(mContext,
                    imageKey, imageUrl, cachedImagePath, this);

            // A null result means no bitmap is ready yet, so the placeholder is shown until
            // imageLoaded receives one.
            if (userHeadBitmap == null) {
                mIvUserHead
                        .setImageResource(Rx.drawable.cy_person_photo);
            } else {
                mIvUserHead.setImageBitmap(AppUtil
                        .toRoundBitmap(userHeadBitmap));
            }
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // This activity sends the same action after a successful upload, so registering it here
        // makes the header refresh after its own upload as well.
        actions.add("com.zenlanor.sdk.action_user_info_change");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenlanor.sdk.action_user_info_change".equals(action)) {
            // 用户信息变化时，刷新页面UI
            refreshUserInfo();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
        // Shares the value 1 with the background upload message. The two are told apart by which
        // handler receives them.
        case MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING:
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage("头像上传中…");
            mProgressDialog.show();
            break;
        case MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS:
            // The new head URL is stored on the current user before the broadcast, so the refresh
            // that follows reads the new URL.
            if (msg.obj != null && msg.obj instanceof String) {
                String headUrl = (String) msg.obj;
                User currentUser = UserManager.getCurrentUser();
                if (currentUser != null) {
                    currentUser.setUserHeadUrl(headUrl);
                    UserManager.setCurrentUser(currentUser);
                }
            }
            ToastUtil.showMsg("头像上传成功");
            Intent userChangeIntent = new Intent(
                    "com.zenlanor.sdk.action_user_info_change");
            // handleBroadcast receives this action and calls refreshUserInfo.
            sendBroadcast(userChangeIntent);
            hideProgressDialog();
            break;
        case MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED:
            hideProgressDialog();
            // The server's message is shown when present. The generic text is used when obj is
            // null or empty, which includes failures caused by an exception.
            if (msg.obj != null && msg.obj instanceof String
                    && !TextUtils.isEmpty((String) msg.obj)) {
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
        case MSG_BACK_UPLOAD_USER_HEAD_ICON:
            // The loading dialog is queued on the UI thread before the network request starts.
            sendEmptyUiMessage(MSG_UI_UPLOAD_USER_HEAD_ICON_LOADING);
            User currentUser = UserManager.getCurrentUser();
            if (currentUser == null
                    || TextUtils.isEmpty(currentUser.getUserId())) {
                break;
            }
            String userId = currentUser.getUserId();
            String headFilePath = UserUtil.createUserHeadFilePath(userId);
            // One Message carries either outcome. Its obj may be filled with the server's message
            // before its what is set to failure below.
            Message loadingSucMsg = new Message();
            try {
                UploadUserHeadIconTask uploadUserHeadIconTask = new UploadUserHeadIconTask();
                UploadUserHeadIconTask.UploadUserHeadIconResponse response = uploadUserHeadIconTask
                        .request(userId, new File(headFilePath));
                // Success needs all three conditions: a non-null response, isSuccess() true and
                // code 1. Any other response falls through to the failure message.
                if (response != null && response.isSuccess()
                        && response.getCode() == 1) {
                    loadingSucMsg.what = MSG_UI_UPLOAD_USER_HEAD_ICON_SUCCESS;
                    loadingSucMsg.obj = response.getHeadurl();
                    sendUiMessage(loadingSucMsg);
                    // Leaving the switch here skips the failure message sent below.
                    break;
                } else {
                    if (response != null
                            && !TextUtils.isEmpty(response.getRespMsg())) {
                        loadingSucMsg.obj = response.getRespMsg();
                    }
                }
            } catch (Exception e) {
                // An exception also falls through to the failure message, with obj left null
                // unless a server message was already stored.
                e.printStackTrace();
            }

            loadingSucMsg.what = MSG_UI_UPLOAD_USER_HEAD_ICON_FAILED;
            sendUiMessage(loadingSucMsg);
            break;
        default:
            break;
        }
    }

    /**
     * 不请求留币
     */
    @Override
    protected boolean needRechargeCoin() {
        // Returning false tells the base class not to request the coin amount for this screen.
        return false;
    }

    /**
     * 隐藏进度条对话框
     */
    private void hideProgressDialog() {
        // Null-safe, because the failure path can call this before any dialog was created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String imageUrl) {
        // Finds the view tagged with the returned key; in refreshUserInfo the head image view is
        // tagged with imageUrl-plus-userId.
        View ivTemp = getWindow().getDecorView().findViewWithTag(imageUrl);
        if (ivTemp == null || isFinishing()) {
            // 在可供view不存在或activity关闭的情况下，不做操作
            return;
        }
        if (!(ivTemp instanceof ImageView)) {
            // 只处理ImageView
            return;
        }

        ImageView iv = (ImageView) ivTemp;
        // A null bitmap leaves the placeholder set by refreshUserInfo in place.
        if (bitmap != null) {
            iv.setImageBitmap(AppUtil.toRoundBitmap(bitmap));
        }
    }
}
