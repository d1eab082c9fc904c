/*
 * Shows the gift packs carried in the AppInfo argument as a list and runs claim ("领取") and try-get
 * ("淘号") requests for them. A click on a gift row reads the Bundle from the row's tag. When logged
 * in, excuteGiftRequest marks the gift as in progress and posts a background message, and
 * handleBackgroundMessage calls GetGiftTask or TryGetGiftTask. Exactly one UI message comes back,
 * and handleUiMessage updates the adapter, shows a dialog and broadcasts a refresh to other
 * screens. When not logged in, the click queues the bundle in GameDetailActivity's gift list and
 * opens login, and getGift later replays the oldest queued entry.
 */
package com.zenvoza.platform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.adapter.GameDetailGiftListAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.dialog.AbsDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.protocol.GetGiftTask;
import com.zenvoza.platform.protocol.TryGetGiftTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * 游戏详情-礼包模块
 * 
 */
public class GameDetailGiftListFragment extends BaseListFragment<GiftInfo> {
	/**
	 * Created in createAdapter; the UI message handlers and excuteGiftRequest use it without a
	 * null check, so they rely on createAdapter having run.
	 */
	private GameDetailGiftListAdapter mGameDetailGiftListAdapter;
	/**
	 * The same list that mAppInfo.getGiftInfos() returns; it stays null when no arguments were
	 * set, and loadDatas then returns null.
	 */
	private ArrayList<GiftInfo> mGiftList;
	/**
	 * Inflated once in createDialog; showSucceedDialog looks up its child views again on each
	 * call.
	 */
	private View mViewCustomDialog;
	/**
	 * 后台获取礼包
	 */
	private static final int MSG_BACK_GET_GIFT = 1;
	/**
	 * 后台淘号
	 */
	private static final int MSG_BACK_TRY_GET_GIFT = 2;
	/**
	 * UI获取礼包成功
	 */
	private static final int MSG_UI_GET_GIFT_SUCCEED = 1;
	/**
	 * UI获取礼包失败
	 */
	private static final int MSG_UI_GET_GIFT_FAILED = 2;
	/**
	 * UI淘号成功
	 */
	private static final int MSG_UI_TRY_GET_GIFT_SUCCEED = 3;
	/**
	 * UI淘号失败
	 */
	private static final int MSG_UI_TRY_GET_GIFT_FAILED = 4;
	/**
	 * UI获取礼包和淘号异常失败
	 */
	private static final int MSG_UI_OPT_FAILED = 5;
	/**
	 * Built once in initView through createDialog and reused for every success dialog.
	 */
	private AbsDialog mDialog;
	/**
	 * Values returned by checkAppState; they choose both the confirm button text and what the
	 * confirm click does.
	 */
	private static final int DIALOG_TYPE_OPEN = 1;
	private static final int DIALOG_TYPE_INSTALL = 2;
	private static final int DIALOG_TYPE_DOWNLOAD = 3;
	/**
	 * Read from the arguments in initVar; checkAppState and the dialog button listener dereference
	 * it directly.
	 */
	private AppInfo mAppInfo;

	/**
	 * A null appInfo leaves the fragment without arguments, so initVar keeps mAppInfo and
	 * mGiftList null and getGift returns at once.
	 */
	public static GameDetailGiftListFragment newInstance(AppInfo appInfo) {
		GameDetailGiftListFragment cf = new GameDetailGiftListFragment();
		if( appInfo != null ) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("appInfo", appInfo);
			cf.setArguments(bundle);
		}
		return cf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVar();
	}

	private void initVar() {
		if( getArguments() != null ) {
			mAppInfo = getArguments().getParcelable("appInfo");
			if( mAppInfo != null ) {
				mGiftList = mAppInfo.getGiftInfos();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView creates the dialog first, so a success message handled later always finds
		// mDialog set.
		initView(view);
		initEvent();
		loadData();
		// Replays the first request queued before login, if there is one.
		getGift();
	}

	private void initView(View view) {
		createDialog();
		setRemoveFooterViewAfterAllDataLoaded(true);
	}

	private void initEvent() {

	}

	private void loadData() {

	}

	@Override
	protected int findLayoutId() {
		return R.layout.app_common_listview;
	}

	@Override
	protected BaseListAdapter<GiftInfo> createAdapter() {
		mGameDetailGiftListAdapter = new GameDetailGiftListAdapter(getActivity(), mListView);
		mGameDetailGiftListAdapter.setGetGiftListener(mListener);
		mGameDetailGiftListAdapter.setShowDiver(false);
		return mGameDetailGiftListAdapter;
	}

	/**
	 * Returns the whole list in one call and marks all data as loaded, so no further pages are
	 * requested.
	 */
	@Override
	protected ArrayList<GiftInfo> loadDatas() {
		if( mGiftList != null ) {
			sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
			return mGiftList;
		}
		return null;
	}

	/**
	 * Does nothing until createAdapter has set the adapter.
	 */
	public void notifydataset() {
		if( mGameDetailGiftListAdapter != null ) {
			mGameDetailGiftListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns without touching the queue when this app has no gifts, so queued entries stay for
	 * later. Example: the queue holds a bundle for gift 7 with type 2, the user is logged in, and
	 * this app lists gift 7, so a try-get request starts and the queue ends up empty. When the
	 * user is not logged in or the queue is empty, the activity's detail data list is cleared
	 * instead.
	 */
	public void getGift() {
		if( mAppInfo == null ) return;
		ArrayList<GiftInfo> gifts = mAppInfo.getGiftInfos();
		if( gifts == null || gifts.size() == 0 ) {
			return;
		}
		GameDetailActivity activity = (GameDetailActivity) getActivity();
		//登录过了，并且列表中有待领取的礼包
		if( UserManager.isLogin() && activity.getGiftListData().size() > 0 ) {
			// Removes only the oldest entry, and it is removed even when none of this app's gift
			// ids match it.
			Bundle bundle = activity.getGiftListData().remove(0);
			GiftInfo giftInfo = bundle.getParcelable("giftInfo");
			int requestType = bundle.getInt("type");
			for( int i = 0; i < gifts.size(); i++ ) {
				GiftInfo info = gifts.get(i);
				// Gift ids are compared with ==, so a request is sent once for every matching
				// entry in gifts.
				if( giftInfo.getGiftId() == info.getGiftId() ) {// 当前游戏详情 里面包含该礼包
					excuteGiftRequest(requestType, bundle);
				}
			}
		} else {
			activity.getDetailData().clear();
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		actions.add("com.zenvoza.platform.action_notify_mygift_refresh");
		actions.add("com.zenlanor.sdk.action_login_activity_closed");
	}

	/**
	 * Updates from this class are skipped, because handleUiMessage already changed its own adapter
	 * before sending the broadcast. Position -1 is passed because the sender's row position does
	 * not apply to this list.
	 */
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if( "com.zenvoza.platform.action_notify_mygift_refresh".equals(action) ) {
			GiftInfo giftInfo = intent.getParcelableExtra("giftInfo");
			boolean isSame = getClass().getSimpleName().equals(intent.getStringExtra("className"));
			if( !isSame && mGameDetailGiftListAdapter != null && giftInfo != null ) {
				mGameDetailGiftListAdapter.updateData(-1, giftInfo);
				mGameDetailGiftListAdapter.notifyDataSetChanged();
			}
		} else if( TextUtils.equals(action, "com.zenlanor.sdk.action_login_activity_closed") ) {
			if( mGameDetailGiftListAdapter != null ) {
				mGameDetailGiftListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Stops if the fragment has lost its activity or view, because both the dialogs and the
		// broadcast need getActivity().
		if( getActivity() == null || isDetached() || getView() == null ) {
			return;
		}
		switch( msg.what ) {
		case MSG_UI_GET_GIFT_SUCCEED: {
			Bundle bundleSucceed = (Bundle) msg.obj;
			if( bundleSucceed != null ) {
				GiftInfo giftInfo = bundleSucceed.<GiftInfo> getParcelable("giftInfo");
				// The position came with the original click bundle; only "giftInfo" was replaced
				// with the server's answer.
				int position = bundleSucceed.getInt("position");
				mGameDetailGiftListAdapter.updateData(position, giftInfo);
				mGameDetailGiftListAdapter.notifyDataSetChanged();
				showSucceedDialog(false, giftInfo.getCardNum(), giftInfo.getUseIntro());
				// Carries the class name so this fragment ignores its own broadcast in
				// handleBroadcast.
				Intent intent = new Intent("com.zenvoza.platform.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				getActivity().sendBroadcast(intent);
			}
			break;
		}
		case MSG_UI_TRY_GET_GIFT_SUCCEED: {
			Bundle succeed = (Bundle) msg.obj;
			if( succeed != null ) {
				GiftInfo giftInfo = succeed.<GiftInfo> getParcelable("giftInfo");
				int position = succeed.getInt("position");
				mGameDetailGiftListAdapter.updateData(position, giftInfo);
				mGameDetailGiftListAdapter.notifyDataSetChanged();
				showSucceedDialog(true, giftInfo.getCardNum(), giftInfo.getUseIntro());
				Intent intent = new Intent("com.zenvoza.platform.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				getActivity().sendBroadcast(intent);
			}
			break;
		}
		case MSG_UI_GET_GIFT_FAILED:
			// Gets back the same bundle that was sent, so the adapter can undo the in-progress
			// state that excuteGiftRequest set.
			mGameDetailGiftListAdapter.restoreState((Bundle) msg.obj);
			showFailedDialog("领取礼包失败");
			break;
		case MSG_UI_TRY_GET_GIFT_FAILED:
			mGameDetailGiftListAdapter.restoreState((Bundle) msg.obj);
			showFailedDialog("淘号失败");
			break;
		case MSG_UI_OPT_FAILED:
			mGameDetailGiftListAdapter.restoreState((Bundle) msg.obj);
			showFailedDialog("网络异常，请稍候重试");
			break;
		default:
			break;
		}
	}

	/**
	 * In each branch every path posts one UI message. A success with a gift posts a success
	 * message; a success without a gift posts the specific failure; a null or unsuccessful
	 * response, or any exception (including a missing giftInfo), posts MSG_UI_OPT_FAILED.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch( msg.what ) {
		case MSG_BACK_GET_GIFT:
			Bundle bundle1 = (Bundle) msg.obj;
			if( bundle1 != null ) {
				GiftInfo giftInfo = bundle1.<GiftInfo> getParcelable("giftInfo");
				GetGiftTask task;
				try {
					task = new GetGiftTask();
					GetGiftTask.GiftInfoResponse response = task.request(giftInfo.getGiftId());
					if( response != null && response.isSuccess() ) {
						if( response.getGiftInfo() != null ) {
							Message message = obtainUiMessage();
							message.what = MSG_UI_GET_GIFT_SUCCEED;
							// Overwrites the clicked gift in the same bundle, so the UI side
							// receives the server's card number and the original position
							// together.
							bundle1.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle1;
							message.sendToTarget();
							return;
						} else {
							sendGiftFailed(MSG_UI_GET_GIFT_FAILED, bundle1);
						}
					} else {
						sendGiftFailed(MSG_UI_OPT_FAILED, bundle1);
					}
				} catch( Exception e ) {
					e.printStackTrace();
					sendGiftFailed(MSG_UI_OPT_FAILED, bundle1);
				}
			}
			break;
		case MSG_BACK_TRY_GET_GIFT:
			Bundle bundle2 = (Bundle) msg.obj;
			if( bundle2 != null ) {
				GiftInfo giftInfo = bundle2.<GiftInfo> getParcelable("giftInfo");
				TryGetGiftTask task;
				try {
					task = new TryGetGiftTask();
					TryGetGiftTask.GiftInfoResponse response = task.request(giftInfo.getGiftId());
					if( response != null && response.isSuccess() ) {
						if( response.getGiftInfo() != null ) {
							Message message = obtainUiMessage();
							message.what = MSG_UI_TRY_GET_GIFT_SUCCEED;
							bundle2.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle2;
							message.sendToTarget();
							return;
						} else {
							sendGiftFailed(MSG_UI_TRY_GET_GIFT_FAILED, bundle2);
						}
					} else {
						sendGiftFailed(MSG_UI_OPT_FAILED, bundle2);
					}
				} catch( Exception e ) {
					e.printStackTrace();
					sendGiftFailed(MSG_UI_OPT_FAILED, bundle2);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 礼包请求
	 * 
	 * @param requestType
	 *            请求类型 1代表领取，2代表淘号
	 * @param bundle2
	 */
	private void excuteGiftRequest(int requestType, Bundle bundle2) {
		// requestType is used directly as the background message's what, so only 1 (claim) and 2
		// (try-get) are handled. The matching gift is switched to its in-progress state and the
		// list redrawn before the message is sent.
		Message message = obtainBackgroundMessage();
		message.what = requestType;
		message.obj = bundle2;
		if( requestType == MSG_BACK_GET_GIFT ) {
			GiftInfo info = bundle2.getParcelable("giftInfo");
			info.setState(GiftInfo.STATE_GETING);
			mGameDetailGiftListAdapter.updateData(-1, info);
			mGameDetailGiftListAdapter.notifyDataSetChanged();
		}
		if( requestType == MSG_BACK_TRY_GET_GIFT ) {
			GiftInfo info = bundle2.getParcelable("giftInfo");
			info.setState(GiftInfo.STATE_TAOHAOING);
			mGameDetailGiftListAdapter.updateData(-1, info);
			mGameDetailGiftListAdapter.notifyDataSetChanged();
		}
		message.sendToTarget();
	}

	/**
	 * Passes the original bundle back so the UI handler can restore the gift's previous state.
	 */
	private void sendGiftFailed(int what, Bundle bundle) {
		Message message = obtainUiMessage();
		message.what = what;
		message.obj = bundle;
		message.sendToTarget();
	}

	/**
	 * Handles all three of the adapter's gift buttons. States other than can-get, can-try-get and
	 * has-got are ignored. If the activity is null while the user is logged out, nothing is
	 * queued, but the login screen still opens.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = (Bundle) v.getTag();
			if( bundle == null ) {
				return;
			}
			GiftInfo gift = bundle.getParcelable("giftInfo");
			if( gift == null ) return;
			GameDetailActivity activity = (GameDetailActivity) getActivity();
			switch( gift.getState() ) {
			case GiftInfo.STATE_CAN_GET:
				if( !UserManager.isLogin() ) {
					if( activity != null ) {
						// The stored "type" is later read by getGift and passed to
						// excuteGiftRequest as the request type.
						bundle.putInt("type", MSG_BACK_GET_GIFT);
						activity.getGiftListData().add(bundle);
					}
					showToast("登录领取礼包");
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					excuteGiftRequest(MSG_BACK_GET_GIFT, bundle);
				}
				break;
			case GiftInfo.STATE_CAN_TRY_GET:
				if( !UserManager.isLogin() ) {
					if( activity != null ) {
						bundle.putInt("type", MSG_BACK_TRY_GET_GIFT);
						activity.getGiftListData().add(bundle);
					}
					showToast("登录马上淘号");
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					excuteGiftRequest(MSG_BACK_TRY_GET_GIFT, bundle);
				}
				break;
			// An already claimed gift only copies its card number to the clipboard; no request is
			// made.
			case GiftInfo.STATE_HAS_GET:
				AppUtil.copy(getActivity(), gift.getCardNum());
				ToastUtil.showMsg("兑换码复制成功");
				break;
			}

		}
	};

	/**
	 * The confirm listener decides its action when clicked, not when the dialog is built.
	 */
	private AbsDialog createDialog() {
		mViewCustomDialog = View.inflate(getActivity(), R.layout.app_view_dialog_gift, null);
		mDialog = new AbsDialog(getActivity(), AbsDialog.STYLE_TWO_BUTTON);
		mDialog.setCustomView(mViewCustomDialog);
		mDialog.setCancelClickListener("关闭", null);
		mDialog.setConfirmClickListener(mDialogBtnListener);
		return mDialog;
	}

	/**
	 * 显示领取礼包成功的对话框
	 */
	private void showSucceedDialog(boolean isTryGet, String carNum, String useIntro) {
		// Does nothing before createDialog has run. The copy listener is replaced on each call so
		// that it copies the card number being shown.
		if( mDialog != null ) {
			TextView tvCarNum = (TextView) mViewCustomDialog.findViewById(R.id.tv_gift_dialog_car_num_text);
			Button btnCopy = (Button) mViewCustomDialog.findViewById(R.id.btn_gift_dialog_copy);
			TextView tvTips = (TextView) mViewCustomDialog.findViewById(R.id.tv_gift_dialog_tips);
			TextView tvUseIntro = (TextView) mViewCustomDialog.findViewById(R.id.tv_use_intro);
			tvCarNum.setText(carNum);
			tvUseIntro.setText(useIntro);
			if( isTryGet ) {
				tvTips.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");
			} else {
				tvTips.setText("请尽快使用，否则礼包会进入淘号");
			}
			btnCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.copy(getActivity(), carNum);
					ToastUtil.showMsg("兑换码复制成功");
				}
			});
			int checkAppExistSimple = checkAppState();
			if( checkAppExistSimple == DIALOG_TYPE_OPEN ) {
				mDialog.setConfirmBtnText("启动游戏");
			} else if( checkAppExistSimple == DIALOG_TYPE_INSTALL ) {
				mDialog.setConfirmBtnText("安装游戏");
			} else {
				mDialog.setConfirmBtnText("下载游戏");
			}
			mDialog.show();
		}
	}

	/**
	 * 返回应用程序的状态，1代表启动，2代表安装，3代表下载
	 * 
	 * @return
	 */
	private int checkAppState() {
		// Installed package wins over a finished download. Example: not installed but downloaded
		// by file hash gives DIALOG_TYPE_INSTALL, and neither gives DIALOG_TYPE_DOWNLOAD.
		boolean checkAppExistSimple = AppUtil.checkAppExistSimple(getActivity(), mAppInfo.getPackageName());
		if( checkAppExistSimple ) {
			return DIALOG_TYPE_OPEN;
		} else {
			boolean downloadFinish = DownloadHelper.isDownloadFinish(mAppInfo.getFileHash());
			if( downloadFinish ) {
				return DIALOG_TYPE_INSTALL;
			} else {
				return DIALOG_TYPE_DOWNLOAD;
			}
		}
	}

	private View.OnClickListener mDialogBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks the state again at click time, so an install or download that finished while
			// the dialog was open is taken into account.
			int checkAppState = checkAppState();
			switch( checkAppState ) {
			case DIALOG_TYPE_OPEN:
				if( mAppInfo != null && mAppInfo.getPackageName() != null ) {
					AppUtil.openApp(getActivity(), mAppInfo.getPackageName());
				}
				break;
			case DIALOG_TYPE_INSTALL:
				// Installs only if the download cache still has a file record for this hash.
				DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(mAppInfo.getFileHash());
				if( file != null ) {
					InstallHelper.getInstance().installApk(file.getFilePath());
				}
				break;
			case DIALOG_TYPE_DOWNLOAD:
				String fileHash = mAppInfo.getFileHash();
				String tips = null;
				// A new download starts only when the game is neither downloading nor waiting in
				// the queue, which avoids queueing it twice.
				if( !DownloadServiceUtil.isDownloading(fileHash) && !DownloadServiceUtil.isInWaittingQueue(fileHash) ) {
					AppUtil.startDownloadWithNetworkCheck(getActivity(), mAppInfo, null);
					tips = "游戏开始下载";
				} else {
					tips = "当前游戏正在下载";
				}
				showToast(tips);
				break;
			}
		}
	};

	/**
	 * Creates a new dialog on each failure instead of reusing mDialog.
	 */
	private void showFailedDialog(String msg) {
		MessageDialog messageDialog = new MessageDialog(getActivity(), 0, msg);
		messageDialog.setCancelBtnText("知道了");
		messageDialog.show();
	}
}
