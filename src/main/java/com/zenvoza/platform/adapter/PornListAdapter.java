/*
 * Binds CircleInfo entries to cards with an author header, an image, a title, and like and comment
 * counts, sized for two columns. getView reuses a Holder kept as the row tag and scales the image
 * to getItemWidth while keeping the entry's aspect ratio. Images are loaded with Glide. Like state
 * is fetched from ZanOperator for the current user the first time an entry is bound, then cached
 * on the entry. The like area, comment area and card all share one click listener, and each
 * carries its CircleInfo as a tag.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.utils.AsyncImageLoader;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;

public class PornListAdapter extends BaseListAdapter<CircleInfo> {

	protected AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();

	protected ViewGroup mParent;

	private View.OnClickListener mOnClickListener;

	public PornListAdapter(Context context, ViewGroup parent, View.OnClickListener onClickListener) {
		super(context, parent);
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_item_porn, null);
			holder = new Holder();

			holder.ivAuthorHead = (ImageView) convertView.findViewById(R.id.iv_author_head);
			holder.ivAuthorSex = (ImageView) convertView.findViewById(R.id.iv_author_sex);
			holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tv_author_name);
			holder.layout_cirle = convertView.findViewById(R.id.layout_cirle);

			holder.iv_porn = (ImageView) convertView.findViewById(R.id.iv_porn);
			holder.iv_porn_bg = (ImageView) convertView.findViewById(R.id.iv_porn_bg);
			holder.iv_zan_icon = (ImageView) convertView.findViewById(R.id.iv_zan_icon);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_porn);
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
			holder.blank_banner = convertView.findViewById(R.id.banner_blank);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment_layout);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan_layout);

			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Positions 0 and 1 show the blank banner view, and all later positions hide it, which
		// also resets recycled rows.
		if (position == 0 || position == 1) {
			holder.blank_banner.setVisibility(View.VISIBLE);
		} else
			holder.blank_banner.setVisibility(View.GONE);
		CircleInfo circleInfo = getItem(position);
		User user = circleInfo.getUser();
		if (user != null) {
			// A sex value of 2 selects the male icon; any other value shows the female icon.
			holder.ivAuthorSex.setImageResource(user.getSex() == 2 ? R.drawable.app_male_icon : R.drawable.app_female_icon);

			String authorHeadurl = user.getUserHeadUrl();
			// The head image is cropped to a circle, with a default head shown until it loads.
			Glide.with(mContext).load(authorHeadurl).placeholder(R.drawable.app_icon_user_head_default).transform(new BitmapTransformation[] { new GlideCircleTransform(mContext) })
					.into(holder.ivAuthorHead);

			// A null or empty nickname sets empty text. If the entry has no user at all, the
			// author views keep what the recycled row showed.
			holder.tvAuthorName.setText(TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());

		}

		if (circleInfo != null) {
			int sampleWidth = getItemWidth();
			int Width = circleInfo.getWidth();
			int height = circleInfo.getHeight();
			ViewGroup.LayoutParams params = holder.iv_porn.getLayoutParams();
			// Known sizes are scaled to the column width. Example: column 500 and entry 1000x800
			// give height 800*500/1000 = 400 and width 500. A missing or non-positive size gives a
			// square of column width.
			if (Width > 0 && height > 0) {
				if (Width != sampleWidth) {
					height = height * sampleWidth / Width;
					Width = sampleWidth;
				}
				params.height = height;
				params.width = Width;
			} else {
				params.height = sampleWidth;
				params.width = sampleWidth;
			}

			// The same params object goes to both the image and its background, so they always
			// share a size.
			holder.iv_porn.setLayoutParams(params);
			holder.iv_porn_bg.setLayoutParams(params);

			Glide.with(mContext).load(circleInfo.getBannerUrl()).placeholder(R.drawable.app_default_image).crossFade().into(holder.iv_porn);

			holder.tv_title.setText(circleInfo.getTitle());

			// -1 means not yet known. The stored result for the current user id and zone id is
			// kept on the entry, so later binds skip the lookup.
			if (circleInfo.isZan() == -1) {
				circleInfo.setIsZan(ZanOperator.getInstance().isGameCircleZan(UserManager.getUserId(), circleInfo.getZoneId()));
			}
			// Both states use the same text colour. A value other than 0 or 1 leaves the icon and
			// colour from the recycled row.
			if (circleInfo.isZan() == 1) {
				holder.iv_zan_icon.setImageResource(R.drawable.app_icon_zan_full);
				holder.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.common_gray_lighter));
			} else if (circleInfo.isZan() == 0) {
				holder.iv_zan_icon.setImageResource(R.drawable.app_icon_zan_empty);
				holder.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.common_gray_lighter));
			}
			// A negative comment count is shown as "0".
			if (circleInfo.getCommentNum() >= 0) {
				holder.tv_comment.setText(circleInfo.getCommentNum() + "");
			} else {
				holder.tv_comment.setText("0");
			}
			// Each clickable area carries this entry as its tag, so the shared listener can get
			// the CircleInfo from the clicked view.
			holder.ll_zan.setTag(circleInfo);
			holder.ll_zan.setOnClickListener(mOnClickListener);
			holder.ll_comment.setTag(circleInfo);
			holder.ll_comment.setOnClickListener(mOnClickListener);
			holder.layout_cirle.setOnClickListener(mOnClickListener);
			holder.layout_cirle.setTag(circleInfo);

			holder.tv_zan_num.setText("" + circleInfo.getZanNum());
		}
		return convertView;
	}

	/**
	 * Clears only the AsyncImageLoader cache. Images loaded through Glide are not touched.
	 */
	public void clearBitmap() {
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.clearCache();
		}
	}

	class Holder {
		ImageView ivAuthorHead;
		ImageView ivAuthorSex;
		TextView tvAuthorName;
		View layout_cirle;

		ImageView iv_porn;
		ImageView iv_porn_bg;
		ImageView iv_zan_icon;

		TextView tv_title;
		TextView tv_comment, tv_zan_num;

		LinearLayout ll_comment, ll_zan;
		View blank_banner;
	}

	// Width of one item in the two-column layout
	public int getItemWidth() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Outer padding on each side plus twice the item padding between the columns is
		// subtracted, then the rest is halved and rounded. Example: width 1080, item padding 8,
		// side paddings 16 give (1080-24-24-16)/2 = 508.
		int leftpadding = getDimension(R.dimen.game_item_porn_padding) + getDimension(R.dimen.game_porn_paddingleft);
		int rightpadding = getDimension(R.dimen.game_item_porn_padding) + getDimension(R.dimen.game_porn_paddingright);
		int centerDistance = getDimension(R.dimen.game_item_porn_padding) * 2;
		// A non-positive screen width falls back to the fixed width_porn_image dimension.
		if (width > 0) {
			width = Math.round((width - leftpadding - rightpadding - centerDistance) / 2.0f);
		}else
			width = getDimension(R.dimen.width_porn_image);

		return width;
	}

	private int getDimension(int dimention) {
		// getDimensionPixelOffset converts to pixels and truncates to an int.
		return mContext.getResources().getDimensionPixelOffset(dimention);
	}
}
