/*
 * Lists comment groups in two sections, with the first mHotCommentCount rows as hot comments and
 * the rows after them as newest comments, and shows a section header on the first row of each. The
 * counts are not derived from the data: callers add to them through the two count methods, and
 * insertNewCommentGroupData keeps them in step when it inserts. Each row shows the last comment of
 * its group, fetched through the floor view delegate, while the FloorView in the row renders the
 * group's comment chain. Praise state is read once per comment from ZanOperator and cached on the
 * comment, and is read again when the logged-in user id changes.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.CommentGroupInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenvoza.platform.widgets.FloorView;
import com.zenvoza.platform.widgets.emotion_input.EmotionHelper;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CircleCommentListAdapter extends BaseListAdapter<CommentGroupInfo> {

    /**
     * Section sizes that getView uses to place headers; they must match the rows actually held,
     * for example a hot count of 3 means rows 0 to 2 are hot.
     */
    private int mNewCommentCount;
    private int mHotCommentCount;
    private FloorView.FloorViewCallback mFloorViewCallback;
    /**
     * User id for which praise states were last read; null until the first row is bound.
     */
    private String currUserId;
    private View.OnClickListener mOnClickListener;

    private HashMap<Long, CommentInfo> mCommentInfos;
    private FloorView.FloorViewAdapterDelegate mFloorViewAdapterDelegate;

    public CircleCommentListAdapter(Context context, ViewGroup mParent, View.OnClickListener onClickListener, FloorView.FloorViewCallback callback) {
        super(context, mParent);
        this.mOnClickListener = onClickListener;
        this.mFloorViewCallback = callback;
        // Comment lookups for rows and floor views go through this delegate, which callers also
        // reach through getFloorViewAdapterDelegate.
        mFloorViewAdapterDelegate = new FloorView.FloorViewAdapterDelegate(this, mCommentInfos);
    }

    public FloorView.FloorViewAdapterDelegate getFloorViewAdapterDelegate() {
        return mFloorViewAdapterDelegate;
    }


    public void addHotGroupInfosCount(int commentGroupInfosCount) {
        mHotCommentCount = mHotCommentCount + commentGroupInfosCount;
    }

    public void addNewGroupInfosCount(int commentGroupInfosCount) {
        mNewCommentCount = mNewCommentCount + commentGroupInfosCount;
    }

    /**
     * 在热门评论之后（最新评论顶部）插入一条评论，返回插入位置，未插入时返回0
     */
    public int insertNewCommentGroupData(CommentGroupInfo commentGroupInfo) {
        // Example: with 3 hot groups and 10 groups in total, the new group goes to index 3, the
        // top of the newest section, and 3 is returned. The size check keeps the insert index
        // within add's allowed range of 0 to size.
        int index = 0;
        if (mDatas != null && mHotCommentCount <= mDatas.size() && commentGroupInfo != null) {
            mDatas.add(mHotCommentCount, commentGroupInfo);
            mNewCommentCount += 1;
            index = mHotCommentCount;
            notifyDataSetChanged();
        }
        return index;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row's views are looked up once and cached in a Holder set as the row's tag, so
        // recycled rows skip the findViewById calls.
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_item_circle_comment_list, null);
            holder = new Holder();
            holder.iv_type_icon = ((ImageView) convertView.findViewById(R.id.iv_type_icon));
            holder.vTopLeftLayout = convertView.findViewById(R.id.ll_top_left);
            holder.tv_type_tag = ((TextView) convertView.findViewById(R.id.tv_type_tag));
            holder.iv_head = ((ImageView) convertView.findViewById(R.id.iv_head));
            holder.tv_nick_name = ((TextView) convertView.findViewById(R.id.tv_nick_name));
            holder.tv_flowers_num = ((TextView) convertView.findViewById(R.id.tv_flowers_num));
            holder.tv_comment = ((TextView) convertView.findViewById(R.id.tv_comment));
            holder.tv_comment_time = ((TextView) convertView.findViewById(R.id.tv_comment_time));
            holder.layout_ding = ((LinearLayout) convertView.findViewById(R.id.layout_zan));
            holder.tv_ding_num = ((TextView) convertView.findViewById(R.id.tv_zan_num));
            holder.tv_ding_icon = ((ImageView) convertView.findViewById(R.id.tv_ding_icon));
            holder.tv_ding_icon.setImageResource(R.drawable.app_icon_zan_empty);
            holder.floorView = ((FloorView) convertView.findViewById(R.id.floor_view));
            holder.ivReply = ((ImageView) convertView.findViewById(R.id.iv_reply));
            holder.ivReply.setImageResource(R.drawable.app_ic_comment);
            holder.tagDivider = convertView.findViewById(R.id.tag_divider);
            holder.tagLayout = convertView.findViewById(R.id.ll_type_tag);
            holder.bottomLine = convertView.findViewById(R.id.view_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommentInfo commentInfo = null;

        // With 3 hot and 5 new groups, row 0 gets the hot header and row 3 gets the newest header
        // with a divider above it; with no hot groups, row 0 falls through to the newest header.
        if (mHotCommentCount > 0 && position == 0) {
            holder.tv_type_tag.setText(mContext.getString(R.string.app_circle_hot_comment));
            holder.iv_type_icon.setImageResource(R.drawable.app_comment_most_hot);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagDivider.setVisibility(View.GONE);
        } else if (mNewCommentCount > 0 && position == mHotCommentCount) {
            holder.tv_type_tag.setText(mContext.getString(R.string.app_circle_newest_comment));
            holder.iv_type_icon.setImageResource(R.drawable.app_comment_newest);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagDivider.setVisibility(View.VISIBLE);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
            holder.tagDivider.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom line.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        CommentGroupInfo commentGroupInfo = (CommentGroupInfo) this.getItem(position);
        // The last id in the group's list is the comment shown in the row; for example ids 11, 12,
        // 13 show comment 13.
        ArrayList<Long> commentInfoList = commentGroupInfo.getCommentIds();
        if (commentInfoList != null && commentInfoList.size() != 0) {
            long floorCommentId = commentInfoList.get(commentInfoList.size() - 1);
            commentInfo = mFloorViewAdapterDelegate.getCommentInfo(floorCommentId);
            if (commentInfo != null) {
                // The top-left layout and the praise layout both carry this comment as a tag, so
                // shared click listeners can tell which comment was tapped.
                holder.vTopLeftLayout.setTag(commentInfo);
                final User user = commentInfo.getUser();

                if (user != null) {
                    String url = user.getUserHeadUrl();
                    Glide.with(mContext).load(url).placeholder(R.drawable.app_icon_user_head_default)
                            .transform(new GlideCircleTransform(mContext)).into(holder.iv_head);
                    holder.tv_nick_name.setText(user.getNickName());
                    // A sex value of 2 gets the male icon, and any other value gets the female
                    // icon.
                    holder.tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getSex() == 2 ? R.drawable.app_male_icon : R.drawable.app_female_icon, 0);
                }
                holder.tv_comment.setText(EmotionHelper.getEmotionString(mContext, holder.tv_comment, commentInfo.getContent()));

                // createTime is in seconds, so it is scaled by 1000 to the milliseconds Date
                // expects, then formatted as month-day hour:minute in the default locale and time
                // zone.
                holder.tv_comment_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(commentInfo.getCreateTime() * 1000L)));
                holder.layout_ding.setTag(commentInfo);
                holder.layout_ding.setOnClickListener(mOnClickListener);
                holder.tv_ding_num.setText(String.valueOf(commentInfo.getPraiseNum()));
                // -1 marks a comment whose praise state is not yet known; the state is also read
                // again from ZanOperator when no user id is remembered yet or when the logged-in
                // user id differs from the remembered one.
                if (commentInfo.getIsDing() == -1 || currUserId == null || !currUserId.equals(UserManager.getUserId())) {
                    currUserId = UserManager.getUserId();
                    commentInfo.setIsDing(ZanOperator.getInstance().isGameCommentZan(UserManager.getUserId(), commentInfo.getCommentId()));
                }
                // 1 shows the filled icon and 0 the empty one; any other value leaves the icon as
                // it was set before.
                if (commentInfo.getIsDing() == 1) {
                    holder.tv_ding_icon.setImageResource(R.drawable.app_icon_zan_full);
                } else if (commentInfo.getIsDing() == 0) {
                    holder.tv_ding_icon.setImageResource(R.drawable.app_icon_zan_empty);
                }
                holder.floorView.setFloorViewCallback(mFloorViewCallback);
                // The floor view gets the row view, the delegate, all comment ids of the group and
                // the row position, and uses them to render the group's comment chain.
                holder.floorView.setComments(convertView, mFloorViewAdapterDelegate, commentInfoList, position);
                // The reply icon is hidden only when a user is logged in and is the author of this
                // comment.
                if (!(UserManager.isLogin() && commentInfo.getUser() != null && UserManager.getUserId().equals(commentInfo.getUser().getUserId())
                )) {
                    holder.ivReply.setVisibility(View.VISIBLE);
                } else {
                    holder.ivReply.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * View cache kept as each inflated row's tag, with one instance per inflated row.
     */
    public static class Holder {

        public ImageView iv_type_icon;
        public View vTopLeftLayout;
        public TextView tv_type_tag, tv_nick_name, tv_flowers_num;
        public ImageView iv_head;
        public TextView tv_comment;
        public TextView tv_comment_time;
        public LinearLayout layout_ding;
        public TextView tv_ding_num;
        public ImageView tv_ding_icon;
        public FloorView floorView;
        public ImageView ivReply;
        public View tagDivider;
        public View bottomLine;
        public View tagLayout;
    }
}
