/*
 * Renders the stack of reply floors under one comment group in a list. setComments stores a
 * FloorViewAdapterDelegate, the group's ordered comment ids and the list position, wires the
 * parent row for replies, then calls refreshView to rebuild the children. refreshView resolves
 * each id to a CommentInfo through the delegate and turns it into a sub-floor view, adding an
 * expand row in place of hidden floors. reLayoutChildren then indents the children so dispatchDraw
 * can paint a bordered box behind each one. Clicks go out through FloorViewCallback with the list
 * position, and the expand click also changes the group's hidden flag through the delegate.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.CircleCommentListAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.CommentGroupInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenvoza.platform.utils.EmotionHelper;
import com.zenlanor.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FloorView extends LinearLayout {

    /**
     * Sub-floor views in creation order; buildSubFloor reuses the entry at the requested index
     * when one exists instead of inflating again.
     */
    private ArrayList<View> mSubFloorViewCache;
    /**
     * Comment ids of the group in display order; the last id is reserved for the parent row, so
     * sub-floors use at most the first size-1 ids.
     */
    private ArrayList<Long> mCommentGroups;
    /**
     * The single expand row of this FloorView, built on first need and reused on every refresh.
     */
    private View mSubFloorHideViewCache;

    /**
     * Step of the nested indent in pixels, 3 dp scaled by screen density, e.g. 6 px at density 2.
     */
    private int mDensity;
    /**
     * Border drawable painted behind every child in dispatchDraw.
     */
    private Drawable mDrawer;
    /**
     * List position of the group; it is the index into the delegate's data and the first value
     * passed to both callbacks.
     */
    private int mPosition;
    /**
     * Set by setParentCallback when there is no parent or no id list; it stops reply listeners
     * from being attached to newly built sub-floors and hides their reply icons.
     */
    private boolean mIsCanNotReply;

    /**
     * The first onReply argument receives mPosition; subFloorNum is the index of the clicked floor
     * within mCommentGroups.
     */
    public interface FloorViewCallback {
        void onReply(int mCommentId, int subFloorNum, boolean isForCurrentFLoor);

        void onExpand(int mPsition, int startFloor);
    }

    private FloorViewCallback mFloorViewCallback;
    private FloorViewAdapterDelegate mAdapterDelegate;

    public void setFloorViewCallback(FloorViewCallback floorViewCallback) {
        this.mFloorViewCallback = floorViewCallback;
    }


    public FloorView(Context context) {
        super(context);
        init(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mDensity = (int) (3 * context.getResources().getDisplayMetrics().density);
        mDrawer = getResources().getDrawable(R.drawable.app_bg_comment_bound);
        mSubFloorViewCache = new ArrayList<>();

    }

    /**
     * The clicked view's id was set to its floor index in buildSubFloor, or to size-1 for the
     * parent in setParentCallback. An ImageView source means the reply icon was hit, which is
     * reported as true in the third argument.
     */
    OnClickListener mReplyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFloorViewCallback != null) {
                if (v instanceof ImageView) {
                    mFloorViewCallback.onReply(mPosition, v.getId(), true);
                } else {
                    mFloorViewCallback.onReply(mPosition, v.getId(), false);
                }
            }
        }
    };

    /**
     * Asks the callback to load from index max(size-3, 0), e.g. 7 ids give 4 and 2 ids give 0. It
     * then switches the row to its loading look and stores state 2, so a later refreshView keeps
     * showing the progress bar.
     */
    OnClickListener mExpendListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFloorViewCallback != null) {
                mFloorViewCallback.onExpand(mPosition, Math.max(mCommentGroups.size() - 3, 0));
                // The holder is stored under the layout resource id as its tag key, matching
                // buildSubHideFloor.
                SubFloorHideViewHolder holder = (SubFloorHideViewHolder) v.getTag(R.layout.app_comment_sub_floor_hide);
                if (holder != null) {
                    holder.ivArrowDowm.setVisibility(GONE);
                    holder.pbHide.setVisibility(VISIBLE);
                    holder.tvTips.setText("正在展开隐藏楼层");
                }
                mAdapterDelegate.setHidden(mPosition, 2);

            }
        }
    };

    /**
     * Connects FloorView to the list adapter: hidden state and id lookups index into the adapter's
     * CommentGroupInfo list, and comment bodies come from an id-keyed map that can be filled
     * later.
     */
    public static class FloorViewAdapterDelegate {
        BaseListAdapter<CommentGroupInfo> mBaseListAdapter;
        private HashMap<Long, CommentInfo> mCommentInfos;


        public FloorViewAdapterDelegate(BaseListAdapter<CommentGroupInfo> baseListAdapter, HashMap<Long, CommentInfo> cmtInfos) {
            this.mBaseListAdapter = baseListAdapter;
            this.mCommentInfos = cmtInfos;
        }

        /**
         * Null input is ignored; a duplicate id replaces the earlier entry, and the map is created
         * lazily if the constructor got null.
         */
        public void addCommentInfo(CommentInfo cmtInfo) {
            if (cmtInfo != null) {
                if (mCommentInfos == null) {
                    mCommentInfos = new HashMap<>();
                }
                mCommentInfos.put(cmtInfo.getCommentId(), cmtInfo);
            }
        }

        public void addCommentInfos(ArrayList<CommentInfo> cmtInfos) {
            if (cmtInfos != null && cmtInfos.size() > 0) {
                if (mCommentInfos == null) {
                    mCommentInfos = new HashMap<>();
                }
                for (CommentInfo cmtInfo : cmtInfos) {
                    mCommentInfos.put(cmtInfo.getCommentId(), cmtInfo);
                }
            }
        }

        /**
         * Returns 0 when the list is missing or the index is out of range; refreshView treats 1
         * and 2 as collapsed and any other value as fully shown.
         */
        public int isHidden(int pPosition) {
            if (mBaseListAdapter.getDatas() == null || pPosition < 0 || pPosition >= mBaseListAdapter.getDatas().size()) {
                return 0;
            }
            CommentGroupInfo cmt = mBaseListAdapter.getDatas().get(pPosition);
            return cmt.getIsHidden();
        }

        /**
         * Out-of-range positions are ignored without error.
         */
        public void setHidden(int position, int isHidden) {
            if (mBaseListAdapter.getDatas() == null || position < 0 || position >= mBaseListAdapter.getDatas().size()) {
                return;
            }
            CommentGroupInfo cmt = mBaseListAdapter.getDatas().get(position);
            cmt.setIsHidden(isHidden);
        }


        /**
         * Returns null when the map was never created or the id is unknown.
         */
        public CommentInfo getCommentInfo(long cmtId) {
            if (mCommentInfos != null) {
                return mCommentInfos.get(Long.valueOf(cmtId));
            }
            return null;
        }

        /**
         * Returns 0L, not null, when the group or the sub-index is out of range.
         */
        public Long getCommentId(int postion, int subPosition) {
            if (mBaseListAdapter.getDatas() != null && postion < mBaseListAdapter.getDatas().size()) {
                CommentGroupInfo cmtPlaces = mBaseListAdapter.getItem(postion);
                if (cmtPlaces.getCommentIds() != null && subPosition < cmtPlaces.getCommentIds().size()) {
                    return cmtPlaces.getCommentIds().get(subPosition);
                }
            }
            return 0L;
        }


        /**
         * Replaces the group at the position and notifies the adapter so that visible rows rebind.
         */
        public void updateSingleData(int position, CommentGroupInfo cmtGroupPlace) {
            if (mBaseListAdapter.getDatas() != null && position < mBaseListAdapter.getDatas().size() && position >= 0) {
                mBaseListAdapter.getDatas().set(position, cmtGroupPlace);
                mBaseListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Returns the group's last comment id, the one shown by the parent row, or 0L when the
         * position is out of range or the ids are null.
         */
        public Long getCommentItemId(int position) {
            if (mBaseListAdapter.getDatas() != null && position >= 0 && position < mBaseListAdapter.getDatas().size()) {
                CommentGroupInfo cmtPlaces = mBaseListAdapter.getItem(position);
                if (cmtPlaces.getCommentIds() != null) {
                    return cmtPlaces.getCommentIds().get(cmtPlaces.getCommentIds().size() - 1);
                }
            }
            return 0L;
        }


        /**
         * Resets an expand row to its idle look, with the arrow shown and the progress bar hidden.
         * It finds the children by id rather than through the holder tag, so it works on a view
         * that carries no holder.
         */
        public void refreshSubHideFloor(View convertView) {
            ImageView ivArrowDowm = (ImageView) convertView.findViewById(R.id.iv_arrowdown);
            ProgressBar pbHide = (ProgressBar) convertView.findViewById(R.id.pb_hide);
            TextView tvTips = (TextView) convertView.findViewById(R.id.tv_hide_text);

            pbHide.setVisibility(GONE);
            ivArrowDowm.setVisibility(VISIBLE);
            tvTips.setText("展开隐藏楼层");

        }

    }


    /**
     * In the collapsed state (1 or 2), this shows floors 0..size-3, then the expand row, then
     * floor size-2; e.g. 5 ids show floors 0, 1 and 2, the expand row, then floor 3. Otherwise it
     * shows floors 0..size-2, and a group with at most one id hides the view. Ids without a
     * CommentInfo are skipped.
     */
    public void refreshView() {
        // Children are removed before the null check, so missing data leaves the view empty.
        this.removeAllViews();
        if (mAdapterDelegate != null && mCommentGroups != null) {
            this.setVisibility(VISIBLE);
            int isHidden = mAdapterDelegate.isHidden(mPosition);
            int commentGroupSize = mCommentGroups.size();
            if (isHidden == 1 || isHidden == 2) {
                for (int i = 0; i < commentGroupSize - 2; i++) {
                    long cmtId = mCommentGroups.get(i);
                    CommentInfo commentInfo = mAdapterDelegate.getCommentInfo(cmtId);
                    if (commentInfo != null) {
                        View viewSFloor = buildSubFloor(commentInfo, mReplyListener, i);
                        this.addView(viewSFloor);
                    }
                }
                View viewSubFloorHide = buildSubHideFloor(mExpendListener, isHidden);
                this.addView(viewSubFloorHide);
                // Guards the size-2 index when a collapsed group holds a single id; then only the
                // expand row is shown.
                if (commentGroupSize > 1) {
                    CommentInfo commentInfo = mAdapterDelegate.getCommentInfo(mCommentGroups.get(commentGroupSize - 2));
                    if (commentInfo != null) {
                        View viewSFloor = buildSubFloor(commentInfo, mReplyListener, commentGroupSize - 2);
                        this.addView(viewSFloor);
                    }
                }
            }
            else {
                if (mCommentGroups.size() > 1) {
                    for (int i = 0; i < commentGroupSize - 1; i++) {
                        long cmtId = mCommentGroups.get(i);
                        CommentInfo commentInfo = mAdapterDelegate.getCommentInfo(cmtId);
                        if (commentInfo != null) {
                            View viewSFloor = buildSubFloor(commentInfo, mReplyListener, i);
                            this.addView(viewSFloor);
                        }
                    }
                } else {
                    this.setVisibility(GONE);
                }
            }

            // 重新布局

            reLayoutChildren();
        }
    }



    /**
     * setParentCallback must run before refreshView so that mIsCanNotReply is already set when the
     * sub-floors are built.
     */
    public void setComments(View parent, FloorViewAdapterDelegate adapter, ArrayList<Long> commentsGroups, int positionId) {
        this.mAdapterDelegate = adapter;
        this.mCommentGroups = commentsGroups;
        this.mPosition = positionId;
        setParentCallback(parent);
        refreshView();
    }


    /**
     * Makes the parent row reply to the last id: the parent's id becomes size-1, so mReplyListener
     * reports that index.
     */
    private void setParentCallback(View parent) {
        if (parent != null && mCommentGroups != null) {

            mIsCanNotReply = false;

            parent.setId(mCommentGroups.size() - 1);
            parent.setOnClickListener(mReplyListener);
            // The parent's tag is read as the comment list adapter's holder, and its reply icon
            // gets the same id and listener.
            CircleCommentListAdapter.Holder holder = (CircleCommentListAdapter.Holder) parent.getTag();
            if (holder != null) {
                holder.ivReply.setId(mCommentGroups.size() - 1);
                holder.ivReply.setOnClickListener(mReplyListener);
            }
        } else {
            mIsCanNotReply = true;
        }


    }


    /**
     * Gives the children shrinking side margins so that earlier floors nest around later ones.
     * Child i gets min(count-i-1, 4) × mDensity on each side, and the first child also gets a top
     * margin of min(count, 4) × mDensity. With 3 children and mDensity 6, the side margins are 12,
     * 6 and 0, and the top margin is 18.
     */
    public void reLayoutChildren() {
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            int height = childCount - i - 1;
            int offset = Math.min(height, 4) * mDensity;
            lp.leftMargin = offset;
            lp.rightMargin = offset;
            if (i == 0) {
                int topMargin = Math.min(childCount - i, 4) * mDensity;
                lp.topMargin = topMargin;
            }
            child.setLayoutParams(lp);
        }
    }


    /**
     * Paints the border at each child's bounds, from last to first, before super draws the
     * children on top, so a box frames every floor.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();
        if (mDrawer != null && count > 0) {
            for (int i = count - 1; i >= 0; --i) {
                View child = getChildAt(i);
                mDrawer.setBounds(child.getLeft(),
                        child.getTop(),
                        child.getRight(),
                        child.getBottom());
                mDrawer.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Reports 0×0 when there are no children, so the view takes no space even while visible.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count <= 0) {
            this.setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    class SubFloorViewHolder {
        TextView tvFloorNum, tvUsername, tvTime;

        ExpandTextView tvContent;
        ImageView ivReply;
        LinearLayout layoutExpand;
    }


    /**
     * Reuses the cached view for this index or inflates a new one; ids and reply listeners are
     * attached only at inflation, so a reused view keeps the ones it got first. It then binds the
     * floor number, the nickname (empty when missing), the time and the content.
     */
    private View buildSubFloor(CommentInfo cmtInfo, OnClickListener mReplyListener, int position) {

        View convertView;
        SubFloorViewHolder holder;
        if (mSubFloorViewCache != null && position < mSubFloorViewCache.size()) {
            convertView = mSubFloorViewCache.get(position);
            holder = (SubFloorViewHolder) convertView.getTag();
        } else {
            holder = new SubFloorViewHolder();
            convertView = inflate(getContext(), R.layout.app_comment_sub_floor, null);
            holder.tvFloorNum = (TextView) convertView.findViewById(R.id.tv_sub_floor_num);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_sub_floor_username);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.tvContent = (ExpandTextView) convertView.findViewById(R.id.tv_sub_floor_content);
            holder.layoutExpand = (LinearLayout) convertView.findViewById(R.id.layout_expand);
            holder.ivReply = (ImageView) convertView.findViewById(R.id.iv_reply_floor);
            convertView.setTag(holder);
            if (!mIsCanNotReply) {
                convertView.setId(position);
                convertView.setOnClickListener(mReplyListener);
                holder.ivReply.setId(position);
                holder.ivReply.setOnClickListener(mReplyListener);
            }
            mSubFloorViewCache.add(convertView);
        }

        if (cmtInfo != null) {


            holder.tvFloorNum.setText(String.valueOf(cmtInfo.getFloorNum()));
            holder.tvUsername.setText(cmtInfo.getUser() != null && !TextUtils.isEmpty(cmtInfo.getUser().getNickName()) ? cmtInfo.getUser().getNickName() : "");
            // Creation time is in seconds and is scaled to milliseconds, then formatted as
            // month-day hour:minute in the default locale and time zone.
            holder.tvTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(cmtInfo.getCreateTime() * 1000L)));
            holder.tvContent.setText(EmotionHelper.getEmotionString(this.getContext(), holder.tvContent, cmtInfo.getContent()));
            holder.tvContent.setMaxLines(5, holder.layoutExpand);

            // The reply icon is hidden when replies are off, the author is unknown, or the author
            // is the signed-in user.
            if (mIsCanNotReply||cmtInfo.getUser()==null|| TextUtils.equals(cmtInfo.getUser().getUserId(), UserManager.getUserId())) {
                holder.ivReply.setVisibility(View.GONE);
            }else {
                holder.ivReply.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }


    class SubFloorHideViewHolder {
        ImageView ivArrowDowm;
        ProgressBar pbHide;
        TextView tvTips;
    }


    /**
     * Reuses the cached expand row or inflates it once, storing the holder under the layout id. It
     * also sets a string tag built from a resource string plus the group's last comment id, and
     * attaches the expand listener. State 1 shows the arrow with the expand text; any other state
     * shows the progress bar with the expanding text.
     */
    private View buildSubHideFloor(OnClickListener expendListener, int isHidden) {
        View convertView;
        SubFloorHideViewHolder holder;
        if (mSubFloorHideViewCache != null) {
            convertView = mSubFloorHideViewCache;
            holder = (SubFloorHideViewHolder) convertView.getTag(R.layout.app_comment_sub_floor_hide);
        } else {
            holder = new SubFloorHideViewHolder();
            convertView = inflate(getContext(), R.layout.app_comment_sub_floor_hide, null);
            holder.ivArrowDowm = (ImageView) convertView.findViewById(R.id.iv_arrowdown);
            holder.pbHide = (ProgressBar) convertView.findViewById(R.id.pb_hide);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_hide_text);
            convertView.setTag(R.layout.app_comment_sub_floor_hide, holder);
            convertView.setTag(getContext().getString(R.string.app_circle_search_for_sub_floor_hide_view) + mAdapterDelegate.getCommentItemId(mPosition));
            convertView.setOnClickListener(expendListener);
            mSubFloorHideViewCache = convertView;
        }


        if (isHidden == 1) {
            holder.pbHide.setVisibility(GONE);
            holder.ivArrowDowm.setVisibility(VISIBLE);
            holder.tvTips.setText("展开隐藏楼层");
        } else {
            holder.pbHide.setVisibility(VISIBLE);
            holder.ivArrowDowm.setVisibility(GONE);
            holder.tvTips.setText("正在展开隐藏楼层");
        }
        return convertView;
    }


}
