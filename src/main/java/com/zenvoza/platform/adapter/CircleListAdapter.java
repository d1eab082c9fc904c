/*
 * Binds CircleInfo posts into list rows, one row per item from BaseListAdapter. Each row shows the
 * author, publish time, title, summary, banner, like and comment counts and an optional latest
 * comment. Clickable areas carry the post as their tag and all share the listener given to the
 * constructor. A related-game block is shown only for a game whose zone–app pair has not been
 * recorded as viewed. Viewed pairs collect in zonesObject and are written out when the last
 * position is bound. The constructor starts a DownloadProgressHelper with this adapter as its
 * listener, and the owner calls onDestroy to pass teardown on to it.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.download.DownloadCacheManager;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenvoza.platform.utils.ZoneUtils;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleListAdapter extends BaseListAdapter<CircleInfo> implements DownloadProgressHelper.OnProgressChangeListener{
	private View.OnClickListener mOnClickListener;
	private DownloadProgressHelper mDownloadProgressHelper;
	/**
	 * sdf1 has no year and is used for posts from the current calendar year; sdf2 adds a two-digit
	 * year for older posts.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * Loaded lazily on the first related-game check and shared by every row, so pairs marked while
	 * binding one row hide the game in later rows.
	 */
	private JSONObject zonesObject;

	public CircleListAdapter(Context context, ViewGroup parent,
			View.OnClickListener mOnClickListener) {
		super(context, parent);
		this.mOnClickListener = mOnClickListener;
		// The helper reports download changes back through onProgressChanged and onError on this
		// adapter.
		mDownloadProgressHelper = new DownloadProgressHelper(this);
		mDownloadProgressHelper.onCreate();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		
		// The holder is stored under the key R.id.tag_item_cache because the row's plain tag is
		// reused in dealRelativeGameView for the "circleList" lookup tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.app_item_circle_list, null);
			holder.convertView=convertView;
			holder.layoutAuthorInfo = (LinearLayout) convertView.findViewById(R.id.ll_author_info);
			holder.ivAuthorHead = (ImageView) convertView.findViewById(R.id.iv_author_head);
			holder.ivAuthorSex = (ImageView) convertView.findViewById(R.id.iv_author_sex);
			holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tv_author_name);
			holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
			
			holder.layout_cirle = (LinearLayout) convertView.findViewById(R.id.layout_cirle);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_banner = (ImageView) convertView.findViewById(R.id.iv_banner);
			holder.iv_zan_icon = (ImageView) convertView.findViewById(R.id.iv_zan_icon);
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
			
			holder.layout_bottom_line = convertView.findViewById(R.id.layout_bottom_line);
			holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
			
			holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tv_ding_num = (TextView) convertView.findViewById(R.id.tv_ding_num);
			
			holder.layoutZanNum = (LinearLayout) convertView.findViewById(R.id.ll_zan_num);
			holder.layoutCommentNum = (LinearLayout) convertView.findViewById(R.id.ll_comment_num);
			
			holder.ll_relative_game = (LinearLayout) convertView.findViewById(R.id.ll_circle_list_relative_game);
			holder.tv_relative_game_title = (TextView) convertView.findViewById(R.id.tv_circle_list_game_title);
			holder.iv_relative_game_icon = (ImageView) convertView.findViewById(R.id.iv_circle_list_game_icon);
			holder.iv_divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
			holder.tv_relative_game_type = (TextView) convertView.findViewById(R.id.tv_app_type);
			
			convertView.setTag(R.id.tag_item_cache, holder);
		}else{
			holder = (Holder)convertView.getTag(R.id.tag_item_cache);
		}
		
		CircleInfo item = getItem(position);
		
		Calendar c = Calendar.getInstance();  
		int nowYear = c.get(Calendar.YEAR);
		// createTime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
		// large second counts cannot overflow int.
		c.setTime(new Date(item.getCreateTime() * 1000L));
		int postYear = c.get(Calendar.YEAR);
		// Comparing the post's year with the current year picks the format: the same year drops
		// the year, and any other year uses sdf2.
		holder.tvPublishTime.setText(nowYear == postYear ? sdf1.format(new Date(item.getCreateTime() * 1000L)) : sdf2.format(new Date(item.getCreateTime() * 1000L)));
		
		User user = item.getUser();
		if(user != null){
			// A sex value of 2 selects app_male_icon; any other value selects the female icon.
			holder.ivAuthorSex.setImageResource(user.getSex() == 2 ? R.drawable.app_male_icon : R.drawable.app_female_icon);
			
			String authorHeadurl = user.getUserHeadUrl();
			Glide.with(mContext).load(authorHeadurl).placeholder(R.drawable.app_icon_user_head_default).
					transform(new GlideCircleTransform(mContext)).into(holder.ivAuthorHead);
			holder.tvAuthorName.setText(TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());
		}
		
		//判断关联游戏状态
		dealRelativeGameView(holder, item ,position);
		
		// Tagging with the CircleInfo lets the shared click listener read back which post was
		// tapped.
		holder.layout_cirle.setTag(item);
		holder.layout_cirle.setOnClickListener(mOnClickListener);
		
		holder.tv_title.setText(item.getTitle());
		holder.tv_content.setText(item.getSummary());
		String bannerUrl = item.getBannerUrl();
		Glide.with(mContext).load(bannerUrl).placeholder(R.drawable.app_default_image).centerCrop().crossFade().into(holder.iv_banner);
		
		//判断是否点赞
		if (item.isZan() == -1) {
			// A state of -1 triggers a lookup for the current user and this zone. Storing the
			// result on the item lets later binds of the same item skip the lookup.
			item.setIsZan(ZanOperator.getInstance().isGameCircleZan(UserManager.getUserId(), item.getZoneId()));
		}

		// A value of 1 gives the full icon and 0 the empty one; both use the same count color.
		if (item.isZan() == 1) {
			holder.iv_zan_icon.setImageResource(R.drawable.app_icon_zan_full);
			holder.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.app_circle_text_color));
		} else if (item.isZan() == 0) {
			holder.iv_zan_icon.setImageResource(R.drawable.app_icon_zan_empty);
			holder.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.app_circle_text_color));
		}
		
		holder.layoutZanNum.setTag(item);
		holder.layoutZanNum.setOnClickListener(mOnClickListener);
		holder.layoutCommentNum.setOnClickListener(mOnClickListener);
		// Concatenating with "" passes a String, because setText(int) would treat the count as a
		// resource id.
		holder.tv_zan_num.setText("" + item.getZanNum());
		holder.layoutCommentNum.setTag(item);
		holder.tv_comment_num.setText("" + item.getCommentNum());
		
		// Only the final row swaps the inner divider for view_bottom_line.
		if(position == (getCount() - 1))
		{
			holder.layout_bottom_line.setVisibility(View.GONE);
			holder.view_bottom_line.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.layout_bottom_line.setVisibility(View.VISIBLE);
			holder.view_bottom_line.setVisibility(View.GONE);
		}
		
		CommentInfo commentInfo = item.getCommentInfo();
		// The comment block is hidden when there is no comment, so a recycled row cannot keep a
		// previous post's comment.
		if (commentInfo != null) {
			holder.layout_comment.setVisibility(View.VISIBLE);
			
			holder.layout_comment.setTag(item);
			holder.layout_comment.setOnClickListener(mOnClickListener);
			
			User user1 = commentInfo.getUser();
			if(user1 != null){
				Glide.with(mContext).load(user1.getUserHeadUrl()).transform(new GlideCircleTransform(mContext)).into(holder.iv_head);
				holder.tv_nick_name.setText(user1.getNickName());
			}
			
			holder.tv_comment.setText(commentInfo.getContent());
			// Comment times always omit the year, whatever year the comment was posted.
			holder.tv_comment_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(commentInfo.getCreateTime() * 1000L)));
			holder.tv_ding_num.setText(commentInfo.getPraiseNum() + "人顶");
		} else {
			holder.layout_comment.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * @Title: dealRelativeGameView
	 * @Description: 游戏圈列表 根据关联游戏状态 设置游戏圈子view是否显示
	 * @return: void
	 */
	private void dealRelativeGameView(Holder holder , CircleInfo item,int position){
		// All three related-game views start hidden, so a recycled row shows the game only if this
		// item passes the checks below. In this method only ll_relative_game is ever made visible
		// again.
		holder.iv_divider1.setVisibility(View.GONE);
		holder.tv_relative_game_type.setVisibility(View.GONE);
		holder.ll_relative_game.setVisibility(View.GONE);
		
		if(zonesObject == null){
			zonesObject = ZoneUtils.getLocalViewedGameList(mContext);
		}
		
		if(item.getGameInfo() != null){
			final AppInfo gameInfo = item.getGameInfo();
			try {
				//查看这个游戏是不是被看过了
				if(gameInfo.getAppId () > 0l && !ZoneUtils.isGameViewed(item.getZoneId() , gameInfo.getAppId() , zonesObject)){
					String fileKey = gameInfo.getFileHash();
					DownloadFile downloadInfo = DownloadCacheManager.getDownloadFile(fileKey);
					// The row's plain tag "circleList" plus the file hash is what
					// onProgressChanged searches for with findViewWithTag.
					holder.convertView.setTag("circleList" + fileKey);
					
					//本地已安装这个游戏 且没有已下载完成并存在的安装包时 不显示这个游戏圈子
					if( AppUtil.checkAppExistSimple(mContext, gameInfo.getPackageName()) 
							&& (downloadInfo == null || downloadInfo.getState() != 5 
							|| !FileUtil.isFileExist(downloadInfo.getFilePath()) ) ){

						// The game is hidden when it is installed and there is no cached download
						// with state 5 whose file exists. Adding the pair to zonesObject means
						// later binds skip it at the viewed check.
						holder.iv_divider1.setVisibility(View.GONE);
						holder.tv_relative_game_type.setVisibility(View.GONE);
						holder.ll_relative_game.setVisibility(View.GONE);
						try {
							ZoneUtils.addLocalViewdGameList(mContext, item.getZoneId(), gameInfo.getAppId(), zonesObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						// Reached when the game is not installed, or when a finished-state
						// download file still exists. The tag joins the ids as text, for example
						// zone 12 and app 345 give "12345".
						holder.ll_relative_game.setVisibility(View.VISIBLE);
						String tag = "" + item.getZoneId() + gameInfo.getAppId();
						holder.ll_relative_game.setTag(tag);
						String imgUrl = gameInfo.getIconUrl();
						Glide.with(mContext).load(imgUrl).placeholder(R.drawable.app_default_image).centerCrop().crossFade().into(holder.iv_relative_game_icon);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//在这个list数据绑定完成的最后 将已经查看的游戏列表存到本地
		if(position == getCount() -1 && zonesObject != null){
			// The accumulated viewed list is saved only when the last position is bound and the
			// list was loaded.
			ZoneUtils.setLocalViewdGameList(mContext, zonesObject);
		}
	}
	
	@Override
	public void onError(DownloadFile downloadFile, int error) {
		
	}
	@Override
	public void onProgressChanged(DownloadFile downloadFile, int state) {
		// A null file carries no key to match a row, so it is ignored.
		if (downloadFile==null) {
			return;
		}
		String key=downloadFile.getKey();
		String progress=DownloadHelper.getDownloadingProgressOfString(downloadFile)+"%";
		boolean isFinish=DownloadHelper.isDownloadFinish(key);
		if (isFinish) {
			
		}
		// Uses the same "circleList" plus key tag that dealRelativeGameView sets on the row root.
		View view=mParent.findViewWithTag("circleList"+key);
	}
	
	/**
	 * Call when the owning screen is destroyed, so the helper created in the constructor gets its
	 * matching onDestroy.
	 */
	public void onDestroy() {
		mDownloadProgressHelper.onDestroy();
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		/**
		 * Kept so dealRelativeGameView can set the row's plain lookup tag.
		 */
		View convertView;
		LinearLayout layoutAuthorInfo;
		ImageView ivAuthorHead;
		ImageView ivAuthorSex;
		TextView tvAuthorName;
		TextView tvPublishTime;
		
		LinearLayout layout_cirle;
		TextView tv_title;
		TextView tv_content;
		ImageView iv_banner;
		ImageView iv_zan_icon;
		TextView tv_zan_num;
		
		View layout_bottom_line;
		View view_bottom_line;
		
		LinearLayout layout_comment;
		ImageView iv_head;
		TextView tv_nick_name;
		TextView tv_comment;
		TextView tv_comment_num;
		TextView tv_comment_time;
		TextView tv_ding_num;
		
		LinearLayout layoutZanNum;
		LinearLayout layoutCommentNum;
		
		LinearLayout ll_relative_game ;//关联游戏
		TextView tv_relative_game_title ;//关联游戏标题
		ImageView iv_relative_game_icon ;//关联游戏icon
		
		ImageView iv_divider1;//分割线1
		TextView tv_relative_game_type ;//关联游戏类别
		
	}
}
