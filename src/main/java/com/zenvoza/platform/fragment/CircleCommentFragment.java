/*
 * Shows the paged comment list of one circle, whose id comes from the hosting activity's intent.
 * It lets the user post a top-level comment or a reply, like, copy or report a comment, and expand
 * collapsed sub-floors. UI callbacks pack a Bundle, CommentInfo or id into a background message.
 * handleBackgroundMessage runs the network task and posts a result message back to
 * handleUiMessage, which updates the input pan and the adapter's floor delegate. The input pan's
 * tag and mClickItemReplyId mark the current reply target. mSuspendReplyBundle holds a comment
 * typed while logged out until the login broadcast arrives.
 */
package com.zenvoza.platform.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CircleCommentListAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.dialog.CircleReportDialog;
import com.zenvoza.platform.entity.CommentGroupInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenvoza.platform.protocol.CircleCommentExpandListTask;
import com.zenvoza.platform.protocol.CircleCommentListTask;
import com.zenvoza.platform.protocol.CircleCommentZanTask;
import com.zenvoza.platform.protocol.CircleReportTask;
import com.zenvoza.platform.protocol.SubmitCommentTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.NetWorkUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.FloorView;
import com.zenvoza.platform.widgets.emotion_input.EmotionInputPan;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * The fragment is the click listener for row views and dialog buttons, the floor callback for
 * expanding and replying, and the input pan callback for sending.
 */
public class CircleCommentFragment extends BaseListFragment<CommentGroupInfo>
		implements View.OnClickListener, FloorView.FloorViewCallback,
		EmotionInputPan.InputPanCallback {
	/**
	 * UI-thread message codes; their values do not overlap the background codes below, which
	 * handleBackgroundMessage dispatches on.
	 */
	private static final int MSG_UI_SEND_COMMENT_SUCCEED = 1;
	private static final int MSG_UI_SEND_COMMENT_FAILED = 2;
	private static final int MSG_UI_EXPAND_COMMENT_LIST = 3;
	private static final int MSG_UI_EXPAND_COMMENT_LIST_FAILED = 4;
	private static final int MSG_UI_FINISH = 5;
	/**
	 * Background message codes; each starts one network task in handleBackgroundMessage.
	 */
	private static final int MSG_BACK_DING_COMMENT = 16;
	private static final int MSG_BACK_SEND_COMMENT = 17;
	private static final int MSG_BACK_EXPAND_COMMENT_LIST = 18;
	private static final int MSG_BACK_REPORT_COMMENT = 19;

	private LayoutInflater mInflater;

	private CircleCommentListAdapter mCircleCommentListAdapter;
	private FloorView.FloorViewAdapterDelegate mFloorViewAdapterDelegate;
	private Animation mAnimation;
	/**
	 * Comment taken from the tag of the tapped dialog button before it is passed on to reply or
	 * copy.
	 */
	private CommentInfo replyCommentInfo;
	private CommentInfo reportCommentInfo;
	private Dialog chooseOperateDialog;
	private boolean isRequesting;
	private Button mDialogBtnReply;
	private Button mDialogBtnCopy;
	private Button mDialogBtnReport;
	private Button mDialogCancel;
	/**
	 * Id of the comment being replied to; 0 means the input pan is in top-level comment mode, and
	 * onReply treats any value above 0 as a reply in progress.
	 */
	private long mClickItemReplyId;
	private EmotionInputPan mEmotionInputPan;
	private Bundle mTempReplyBundle;
	/**
	 * Holds replyId and content typed while logged out; it is sent once when the login broadcast
	 * arrives, then cleared.
	 */
	private Bundle mSuspendReplyBundle;
	private RelativeLayout mLayoutEnter;
	private boolean mIsKeyboardShow;
	private long sendBtnOpenLoginPageTime;
	private long replyBtnOpenLoginPageTime;
	private long reportBtnOpenLoginPageTime;
	private ScrollView mSvTipsLayout;
	private View mViewNoData;
	private View mViewTransition;
	/**
	 * Circle ids read from the activity intent; both stay 0 when the extras are missing.
	 */
	private int mClassId;
	private long mZoneId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the view appears: the keyboard starts hidden, and the window resizes so the
		// input pan sits above the keyboard when it opens.
		onInitSoftInputMode();
		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		initEvent();
	}

 
	@Override
	public void onPause() {
		super.onPause();
		// The pan and keyboard are hidden on pause so they are not left open when the user
		// returns.
		if (mEmotionInputPan != null) {
			mEmotionInputPan.hideInputPan();
		}
	}

	private void initData() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			mZoneId = intent.getLongExtra("key_circle_id", 0);
			mClassId = intent.getIntExtra("key_circle_class_id", 0);
		}
	}

	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initView(View view) {
		// mContext is inherited from the base fragment.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.app_zan_anim);
		mEmotionInputPan = (EmotionInputPan) view.findViewById(R.id.layout_input_pan);
		mViewTransition = view.findViewById(R.id.view_transition);
		mSvTipsLayout = (ScrollView) view.findViewById(R.id.sv_tipslayout);
		// The no-data view is inflated once and shown as the tips layout's custom view when the
		// first page comes back empty.
		mViewNoData = mInflater.inflate(R.layout.app_view_loading_nodata, null);
		ImageView ivImg = (ImageView) mViewNoData.findViewById(R.id.iv_load_faile);
		TextView tvText = (TextView) mViewNoData.findViewById(R.id.tv_loading_wrong);
		ivImg.setBackgroundResource(R.drawable.app_img_default_nodata);
		tvText.setText(getString(R.string.app_circle_rob_sofa));
	}

	private void initEvent() {
		mEmotionInputPan.setInputPanCallback(this);
	}

	/**
	 * 处理UI线程Message
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// arg1 carries the server status from the response; 1 means accepted, and any other status
		// shows the server's error text and re-enables the send button.
		case MSG_UI_SEND_COMMENT_SUCCEED: {
			if (mContext != null)
				switch (msg.arg1) {
				case 1:
					mEmotionInputPan.hideInputPan();
					// Clearing the reply target first means the next send is a top-level comment
					// again.
					setCommentState();
					insertLocalCommentToList((SubmitCommentTask.SubmitCommentResponse) msg.obj);
					mEmotionInputPan.clearEditText();
					ToastUtil.showMsg(getString(R.string.app_circle_send_success));
					mEmotionInputPan.hideInputPan();
					sendCommentSuccessBroadcast();
					Intent in = new Intent("com.zenvoza.platform.action_task_done");
					in.putExtra("taskType", 5);
					getActivity().sendBroadcast(in);
					break;
				default:
					showToast("" + ((SubmitCommentTask.SubmitCommentResponse) msg.obj).getErrorMsg());
					
					mEmotionInputPan.resetSendState();
					break;
				}
		}
			break;
		case MSG_UI_SEND_COMMENT_FAILED: {
			ToastUtil.showMsg(getString(R.string.app_circle_network_error));
			mEmotionInputPan.resetSendState();
		}
			break;
		case MSG_UI_EXPAND_COMMENT_LIST: {
			// Fetched sub-comments go into the delegate's store first, then the group at the
			// response's position is replaced so the row redraws with them.
			if (msg.obj != null && msg.obj instanceof CircleCommentExpandListTask.CommentListExpandResponse && mFloorViewAdapterDelegate != null) {
				CircleCommentExpandListTask.CommentListExpandResponse response = (CircleCommentExpandListTask.CommentListExpandResponse) msg.obj;
				mFloorViewAdapterDelegate.addCommentInfos(response.getCommentInfos());
				mFloorViewAdapterDelegate.updateSingleData(response.getPosition(), response.getCommentGroupInfo());
			}
			break;
		}
		case MSG_UI_EXPAND_COMMENT_LIST_FAILED: {
			// The hidden sub-floor view is found by a tag built from a string resource plus the
			// reply id that the failure path put in msg.obj.
			View view = getView().findViewWithTag(getActivity().getString(R.string.app_circle_search_for_sub_floor_hide_view) + (Long) msg.obj);
			if (view != null) {
				mFloorViewAdapterDelegate.refreshSubHideFloor(view);// 刷新楼层
			}
			break;
		}
		// A successful load reveals the input pan and hides the scrollable tips area.
		case MSG_UI_LOAD_SUCCESS: {
			mEmotionInputPan.setVisibility(View.VISIBLE);
			mViewTransition.setVisibility(View.VISIBLE);
			mSvTipsLayout.setVisibility(View.GONE);
		}
			break;
		case MSG_UI_NO_DATA: {
			// Page index 0 means the very first page was empty, so the no-data view is shown; the
			// input pan is shown either way so the first comment can be posted.
			if (getPageIndex() == 0) {
				mTipsLayout.setCustomView(mViewNoData);
				mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
			}
			mEmotionInputPan.setVisibility(View.VISIBLE);
			mViewTransition.setVisibility(View.VISIBLE);
		}
			break;
		default:
			break;
		}

	}

	private void sendCommentSuccessBroadcast() {
		Intent in = new Intent("com.kugou.game.action_circle_comment_succeed");
		in.putExtra("zoneId", mZoneId);
		getActivity().sendBroadcast(in);
	}

	/**
	 * 处理后台线程Message
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// The like is sent without waiting for a result: clickZan has already updated the local
		// count, and failures are only printed.
		case MSG_BACK_DING_COMMENT: {
			CommentInfo commentInfo = (CommentInfo) msg.obj;
			if (commentInfo != null) {
				try {
					CircleCommentZanTask task = new CircleCommentZanTask();
					task.request(mZoneId, commentInfo.getCommentId());// 告诉后台玩家点赞
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
			break;
		case MSG_BACK_SEND_COMMENT: {
			Bundle commentBundle = (Bundle) msg.obj;
			if (commentBundle != null) {
				try {
					SubmitCommentTask task = new SubmitCommentTask();
					// replyId is 0 for a top-level comment, or the id of the comment being replied
					// to.
					long replyId = commentBundle.getLong("replyId");
					String content = commentBundle.getString("content");
					SubmitCommentTask.SubmitCommentResponse response = task.request(mZoneId, replyId, content);
					// Only responses reporting success reach the UI as a success message, with the
					// final verdict in arg1; a null response, a failure or an exception posts the
					// failed message, which resets the send button.
					if (response != null && response.isSuccess()) {
						Message message = obtainUiMessage();
						message.what = MSG_UI_SEND_COMMENT_SUCCEED;
						message.arg1 = response.getStatus();
						message.obj = response;
						sendUiMessage(message);
					} else {
						sendEmptyUiMessage(MSG_UI_SEND_COMMENT_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyUiMessage(MSG_UI_SEND_COMMENT_FAILED);
				}

			}
		}
			break;
		case MSG_BACK_EXPAND_COMMENT_LIST: {
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null) {
				try {
					CircleCommentExpandListTask task = new CircleCommentExpandListTask();
					// lastid is the sub-comment where expansion was tapped, and the request
					// fetches the sub-comments of group replyid from there.
					CircleCommentExpandListTask.CommentListExpandResponse response = task.request(bundle.getInt("position"), mZoneId, bundle.getLong("replyid"), bundle.getLong("lastid"));
					if (response != null && response.isSuccess()) {
						Message message = obtainUiMessage();
						message.obj = response;
						message.what = MSG_UI_EXPAND_COMMENT_LIST;
						sendUiMessage(message);
						// Returning here skips the failure steps below, which run for a null or
						// failed response and for any exception.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showMsg(getString(R.string.app_circle_network_error));
				Message message = obtainUiMessage();
				// The reply id goes in as a boxed Long; the UI handler casts it back to build the
				// view tag.
				message.obj = bundle.getLong("replyid");
				message.what = MSG_UI_EXPAND_COMMENT_LIST_FAILED;
				sendUiMessage(message);
				mFloorViewAdapterDelegate.setHidden(bundle.getInt("position"), 1);// 展开失败，删除刚添加的闭合布局
			}

		}
			break;
		case MSG_BACK_REPORT_COMMENT: {
			// msg.obj is the comment id boxed by showReportDialog; arg1 is the report type chosen
			// there.
			long replyId = (Long) msg.obj;
			int type = msg.arg1;
			try {
				CircleReportTask task = new CircleReportTask();
				CircleReportTask.CircleReportResponse response = task.request(replyId, type);
				if (response != null) {
					// A report counts as accepted only when the response succeeds and its code is
					// 1; otherwise the server's message is shown.
					if (response.isSuccess() && response.getCode() == 1) {
						ToastUtil.showMsg(getString(R.string.app_circle_report_success));
					} else {
						ToastUtil.showMsg(response.getRespMsg());
					}
				} else {
					ToastUtil.showMsg(getString(R.string.app_circle_report_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMsg(getString(R.string.app_circle_report_failed));
			}

		}
			break;
		}
	}

	/**
	 * 设置评论状态
	 */
	private void setCommentState() {
		// Returns the pan to top-level mode: default hint, reply id 0, and a null tag, which
		// onSendBtnClick reads as replyId 0.
		mEmotionInputPan.setHint(getString(R.string.app_circle_say_something));
		mClickItemReplyId = 0;
		mEmotionInputPan.resetSendState();
		mEmotionInputPan.setTag(null);

	}

	private void setReplyState(CommentInfo info) {
		if (info != null) {
			// The hint is the reply prefix plus the author's nickname, or empty when the user or
			// nickname is missing; the tag keeps the comment for onSendBtnClick.
			mEmotionInputPan.setHint(info.getUser() == null || TextUtils.isEmpty(info.getUser().getNickName()) ? "" : getString(R.string.app_circle_reply) + info.getUser().getNickName());
			mClickItemReplyId = info.getCommentId();
			mEmotionInputPan.setTag(info);
			mEmotionInputPan.resetSendState();
		}
	}

	/**
	 * 本地评论插入到列表
	 */
	private void insertLocalCommentToList(SubmitCommentTask.SubmitCommentResponse response) {
		if (response != null) {
			if (mFloorViewAdapterDelegate != null) {
				mFloorViewAdapterDelegate.addCommentInfo(response.getCommentInfo());// 将内存中的评论信息添加到列表当中
				// The adapter returns the row where the new group was placed; the selection is
				// delayed 100 ms rather than set at once, letting the list lay out the inserted
				// row first.
				final int position = mCircleCommentListAdapter.insertNewCommentGroupData(response.getCommentGroupInfo());// 将新的评论数据添加到列表中
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(position);
					}
				}, 100);
			}
			// The tips area is hidden too, since the list may have been showing the no-data view
			// before this first comment.
			mSvTipsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The pan stays in sending state until the UI handler resets it on success, error status or
	 * failure.
	 */
	private void sendCommentRequest(Bundle bundle) {
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_BACK_SEND_COMMENT;
		msg.obj = bundle;
		sendBackgroundMessage(msg);
		mEmotionInputPan.setSendingState();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.app_fragment_circle_comment;
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Also listens for the login-success broadcast handled in handleBroadcast.
		actions.add("com.zenlanor.sdk.action_user_login_success");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_user_login_success".equals(action)) {
			if (mCircleCommentListAdapter != null) {
				// Rows are redrawn after login.
				mCircleCommentListAdapter.notifyDataSetChanged();
			}
			// 登录后发送登录前暂存的评论，只发送一次
			if (mSuspendReplyBundle != null) {
				sendCommentRequest(mSuspendReplyBundle);
				// Cleared after sending so a later login broadcast does not post the same comment
				// again.
				mSuspendReplyBundle = null;
			}
		}
	}

	/* 评论点击事件集结 */
	private void goFriendInfoPage(CommentInfo info) {
	}

	@Override
	public void onClick(View v) {
		// Each clickable view carries its CommentInfo as tag, set by the adapter or by
		// showCommentItemDialog.
		if (v.getId() == R.id.ll_top_left) {
			CommentInfo info = (CommentInfo) v.getTag();
			goFriendInfoPage(info);
		} else if (v.getId() == R.id.layout_zan) {
			CommentInfo commentInfo = (CommentInfo) v.getTag();
			clickZan(v, commentInfo);
		} else if (v.getId() == R.id.btn_reply) {
			replyCommentInfo = (CommentInfo) v.getTag();
			clickReply(replyCommentInfo);
		} else if (v.getId() == R.id.btn_copy) {
			replyCommentInfo = (CommentInfo) v.getTag();
			clickCopy(replyCommentInfo);
		} else if (v.getId() == R.id.btn_report) {
			reportCommentInfo = (CommentInfo) v.getTag();
			clickReport(reportCommentInfo);
		} else if (v.getId() == R.id.btn_cancel) {
			// The cancel button exists only inside the dialog, so the dialog has already been
			// created when this runs.
			chooseOperateDialog.dismiss();
		}
	}

	private void clickReport(CommentInfo info) {
		// A logged-out user is sent to the login page; a logged-in user may not report their own
		// comment, matched by user id, and otherwise gets the report options.
		if (!UserManager.isLogin()) {
			reportBtnOpenLoginPageTime = System.currentTimeMillis();
			ToastUtil.showMsg(getString(R.string.app_circle_login_and_report));
			getActivity().startActivity(AppUtil.getTurnToLoginIntent(getActivity()));
			if (chooseOperateDialog != null) {
				chooseOperateDialog.dismiss();
			}
		} else {
			if (chooseOperateDialog != null) {
				chooseOperateDialog.dismiss();
			}
			if (info != null) {
				if (UserManager.isLogin() && info.getUser() != null && UserManager.getUserId().equals(info.getUser().getUserId())) {
					ToastUtil.showMsg(getString(R.string.app_circle_cannot_report_yourself));
					if (chooseOperateDialog != null) {
						chooseOperateDialog.dismiss();
					}
				} else {
					showReportDialog(info.getCommentId()); // 弹出举报选项
				}
			}
		}
	}

	private void clickReply(CommentInfo info) {
		// Same gate as reporting: a logged-out user goes to login, replying to one's own comment
		// is refused, and any other comment starts reply mode.
		if (!UserManager.isLogin()) {
			replyBtnOpenLoginPageTime = System.currentTimeMillis();
			getActivity().startActivity(AppUtil.getTurnToLoginIntent(getActivity()));
			ToastUtil.showMsg(getString(R.string.app_circle_login_and_comment));
			if (chooseOperateDialog != null) {
				chooseOperateDialog.dismiss();
			}
		} else {
			if (chooseOperateDialog != null) {
				chooseOperateDialog.dismiss();
			}
			if (info != null) {
				if (UserManager.isLogin() && info.getUser() != null && UserManager.getUserId().equals(info.getUser().getUserId())) {
					ToastUtil.showMsg(getString(R.string.app_circle_cannot_reply_yourself));
					if (chooseOperateDialog != null) {
						chooseOperateDialog.dismiss();
					}
				} else {
					startReply(info);
				}
			}

		}
	}

	private void clickCopy(CommentInfo info) {
		if (chooseOperateDialog != null) {
			chooseOperateDialog.dismiss();
		}
		if (info != null) {
			// The comment's text is copied through AppUtil and a toast confirms it.
			AppUtil.copy(getActivity(), info.getContent());
			ToastUtil.showMsg(getString(R.string.app_circle_has_copy_comment));
		}
	}

	private void clickZan(View v, CommentInfo commentInfo) {
		if (commentInfo != null) {
			// An isDing of 1 means this user already liked the comment; only one like per comment
			// is allowed.
			if(commentInfo.getIsDing()==1){
				ToastUtil.showMsg(getString(R.string.app_circle_praise_one_enough));
				return;
			}
			mAdapter.notifyDataSetChanged();
			v.startAnimation(mAnimation);
			// The flag and count change locally before any server reply. For example, 7 likes show
			// as 8 at once, the like is recorded through ZanOperator under the user id and comment
			// id, and the server call follows in the background.
			commentInfo.setIsDing(1);
			commentInfo.setPraiseNum(commentInfo.getPraiseNum() + 1);

			ZanOperator.getInstance().zanGameComment(UserManager.getUserId(), commentInfo.getCommentId());
			Message message = obtainBackgroundMessage();
			message.what = MSG_BACK_DING_COMMENT;
			message.obj = commentInfo;
			// sendToTarget delivers the message to the handler it was obtained from.
			message.sendToTarget();
		}
	}

	private void startReply(CommentInfo info) {
		if (info != null) {
			// The pan is opened before the reply hint and tag are set.
			mEmotionInputPan.showInputPan();
			setReplyState(info);
		}

	}

	@Override
	protected BaseListAdapter<CommentGroupInfo> createAdapter() {
		// The adapter gets this fragment as click listener and floor callback; the delegate cached
		// here is what loadDatas, onExpand and the UI handler work through.
		mCircleCommentListAdapter = new CircleCommentListAdapter(getActivity(), mListView, this, this);
		mFloorViewAdapterDelegate = mCircleCommentListAdapter.getFloorViewAdapterDelegate();
		return mCircleCommentListAdapter;
	}

	@Override
	protected ArrayList<CommentGroupInfo> loadDatas() {
		try {
			CircleCommentListTask task = new CircleCommentListTask();
			// Paging cursor: the item id of the last row already loaded, or 0 when no adapter or
			// delegate exists yet. For example, 20 loaded rows give getCommentItemId(19).
			long lastCommentId = 0;
			if (mCircleCommentListAdapter != null && mFloorViewAdapterDelegate != null) {
				lastCommentId = mFloorViewAdapterDelegate.getCommentItemId(mCircleCommentListAdapter.getCount() - 1);
			}
			CircleCommentListTask.CircleCommentListResponse response = task.request(PAGE_SIZE, mZoneId, lastCommentId, 3);
			if (response != null && response.isSuccess()) {
				// Comment infos are stored in the delegate before the groups are returned, so rows
				// can look up each comment by id, as onReply does.
				mFloorViewAdapterDelegate.addCommentInfos(response.getHotCommentInfos());
				mFloorViewAdapterDelegate.addCommentInfos(response.getNewCommentInfos());
				// Hot and new group counts accumulate in the adapter, and the returned list puts
				// hot groups first. For example, 2 hot and 18 new give 20 rows with the hot ones
				// at 0 and 1.
				mCircleCommentListAdapter.addHotGroupInfosCount(response.getHotCommentGroupInfos() == null ? 0 : response.getHotCommentGroupInfos().size());
				mCircleCommentListAdapter.addNewGroupInfosCount(response.getNewCommentGroupInfos() == null ? 0 : response.getNewCommentGroupInfos().size());
				ArrayList<CommentGroupInfo> list = new ArrayList<CommentGroupInfo>();
				if (response.getHotCommentGroupInfos() != null) {
					list.addAll(response.getHotCommentGroupInfos());
				}
				if (response.getNewCommentGroupInfos() != null) {
					list.addAll(response.getNewCommentGroupInfos());
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned on a failed response or any exception.
		return null;
	}

	@Override
	public void onExpand(int position, int subPosition) {
		if (mFloorViewAdapterDelegate != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putLong("replyid", mFloorViewAdapterDelegate.getCommentItemId(position));
			bundle.putLong("lastid", mFloorViewAdapterDelegate.getCommentId(position, subPosition));
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_EXPAND_COMMENT_LIST;
			msg.obj = bundle;
			sendBackgroundMessage(msg);
		}
	}

	ArrayList<Integer> clickToRefreshList = new ArrayList<Integer>();

	@Override
	public void onReply(int position, int subPosition, boolean isReplyBtn) {
		// While a reply is in progress, any tap cancels reply mode and hides the pan. Otherwise
		// the reply button starts a reply directly, and a tap elsewhere opens the action dialog.
		long replyId = mFloorViewAdapterDelegate.getCommentId(position, subPosition);
		CommentInfo info = mFloorViewAdapterDelegate.getCommentInfo(replyId);
		if (mClickItemReplyId > 0) {
			setCommentState();
			mEmotionInputPan.hideInputPan();
		} else {
			if (isReplyBtn) {
				startReply(info);
			} else {
				showCommentItemDialog(info);
				clickToRefreshList.add(position);
			}
		}
	}

	private void showCommentItemDialog(CommentInfo info) {
		if (mContext != null) {
			// The dialog is built once and reused; its three action buttons get the current
			// comment as tag on every show.
			if (chooseOperateDialog == null) {
				chooseOperateDialog = new Dialog(getActivity(), R.style.AppDialogBottomInAndOut);
				chooseOperateDialog.getWindow().setGravity(Gravity.BOTTOM);
				chooseOperateDialog.setContentView(R.layout.app_dialog_circle_comment_choose_operate);
				// -1 is MATCH_PARENT, so the bottom dialog spans the full width.
				chooseOperateDialog.getWindow().getAttributes().width = -1;
				mDialogBtnReply = (Button) chooseOperateDialog.findViewById(R.id.btn_reply);
				mDialogBtnReply.setOnClickListener(this);
				mDialogBtnCopy = (Button) chooseOperateDialog.findViewById(R.id.btn_copy);
				mDialogBtnCopy.setOnClickListener(this);
				mDialogBtnReport = (Button) chooseOperateDialog.findViewById(R.id.btn_report);
				mDialogBtnReport.setOnClickListener(this);
				mDialogCancel = (Button) chooseOperateDialog.findViewById(R.id.btn_cancel);
				mDialogCancel.setOnClickListener(this);
			}
			// The dialog is shown only once the adapter exists.
			if (mCircleCommentListAdapter != null) {
				mDialogBtnReply.setTag(info);
				mDialogBtnCopy.setTag(info);
				mDialogBtnReport.setTag(info);
				chooseOperateDialog.show();
			}
		}

	}

	private void showReportDialog(final long mCommentId) {
		// A new report dialog is made each time. The comment id is captured by the listener, and
		// the request is sent only when checkValid accepts the id and the chosen type.
		final CircleReportDialog reportDialog = new CircleReportDialog(getActivity());
		reportDialog.setOnReportClickListener(new CircleReportDialog.OnReportClickListener() {
			@Override
			public void onReportClick(View v) {
				int type = reportDialog.getReplyType();
				if (reportDialog.checkValid(mCommentId, type)) {
					Message msg = obtainBackgroundMessage();
					msg.what = MSG_BACK_REPORT_COMMENT;
					msg.obj = mCommentId;
					msg.arg1 = type;
					sendBackgroundMessage(msg);
					reportDialog.dismiss();
				}
			}
		});
		reportDialog.show();

	}

	@Override
	public void onSendBtnClick(String content) {

		// Without a network connection nothing is queued and the pan is left as it is.
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showMsg(getString(R.string.app_circle_send_failed));
			return;
		}
		Bundle bundle = new Bundle();
		long replyId = 0;
		// Empty or all-whitespace content only shows a prompt; nothing is sent.
		if (AppUtil.isEmptyOrAllWhitespace(content)) {
			ToastUtil.showMsg(R.string.app_circle_input_content);
		} else {
			// The reply target comes from the pan's tag set by setReplyState; a null tag leaves
			// replyId at 0.
			CommentInfo currentReplyInfo = (CommentInfo) mEmotionInputPan.getTag();
			if (currentReplyInfo != null && currentReplyInfo instanceof CommentInfo) {
				replyId = currentReplyInfo.getCommentId();
			}
			bundle.putLong("replyId", replyId);
			bundle.putString("content", content);
			// When logged out, the bundle is stashed and sent from handleBroadcast after login; a
			// newer stash replaces an older one.
			if (!UserManager.isLogin()) {
				sendBtnOpenLoginPageTime = System.currentTimeMillis();
				getActivity().startActivity(AppUtil.getTurnToLoginIntent(getActivity()));
				ToastUtil.showMsg(getString(R.string.app_circle_login_and_comment));
				mSuspendReplyBundle = bundle;
			} else {
				sendCommentRequest(bundle);
			}

		}
	}

}
