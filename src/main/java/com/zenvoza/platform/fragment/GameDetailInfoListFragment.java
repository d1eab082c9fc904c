/*
 * Shows the news section of a game detail page, built entirely from the AppInfo argument. initVar
 * groups the news, play and material lists into rows, and loadDatas hands them all to the adapter
 * at once. addHeaderView puts the first headline in a scrolling header that opens the article.
 * handleUiMessage shows a custom empty view when the first page has no data.
 */
package com.zenvoza.platform.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.InfoDetailActivity;
import com.zenvoza.platform.adapter.GameDetailInfoListAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.base.BaseListFragment;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenvoza.platform.widgets.MarqueeTextView;
import com.zenvoza.platform.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * 游戏详情-资讯模块
 * 
 */
public class GameDetailInfoListFragment extends BaseListFragment<ArrayList<NewsInfo>> {
	private AppInfo mAppInfo;
	private ArrayList<NewsInfo> mHeadLineList;
	/**
	 * Holds up to three groups in the fixed order news, plays, materials, with empty groups
	 * skipped. Example: when there are no plays, the list is [news, materials].
	 */
	private ArrayList<ArrayList<NewsInfo>> mNewsInfoList = new ArrayList<ArrayList<NewsInfo>>();
	private MarqueeTextView mMarqueeTextView;
	private View mViewHeader;
	private View mViewNoData;

	public static GameDetailInfoListFragment newInstance(AppInfo appInfo) {
		GameDetailInfoListFragment cf = new GameDetailInfoListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("appInfo", appInfo);
		cf.setArguments(bundle);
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
			// Cleared first so that running initVar again on the same instance does not add the
			// groups twice.
			mNewsInfoList.clear();
			if( mAppInfo != null ) { // 详情 -- 资讯中 包含三种类型
				mHeadLineList = mAppInfo.getHeadLines();
				ArrayList<NewsInfo> news = mAppInfo.getNews();
				if( news != null && news.size() > 0 ) {
					mNewsInfoList.add(news);
				}
				ArrayList<NewsInfo> plays = mAppInfo.getPlays();
				if( plays != null && plays.size() > 0 ) {
					mNewsInfoList.add(plays);
				}
				ArrayList<NewsInfo> materials = mAppInfo.getMaterials();
				if( materials != null && materials.size() > 0 ) {
					mNewsInfoList.add(materials);
				}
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
		initView(view);
		initEvent();
		loadData();
	}

	private void initView(View view) {
		mViewNoData = View.inflate(mContext, R.layout.app_view_loading_nodata, null);
		setRemoveFooterViewAfterAllDataLoaded(true);
	}

	private void initEvent() {

	}

	private void loadData() {

	}

	/**
	 * The header is always added, but its text and click listener are set only when headlines
	 * exist, and only the first headline is used.
	 */
	@Override
	protected void addHeaderView(ListView listView) {
		super.addHeaderView(listView);
		// 添加单个自定义的headerView
		mViewHeader = View.inflate(getActivity(), R.layout.app_detail_view_headline, null);
		listView.addHeaderView(mViewHeader);
		mMarqueeTextView = (MarqueeTextView) mViewHeader.findViewById(R.id.tv_headline_content);
		if( mHeadLineList != null && mHeadLineList.size() > 0 ) {
			NewsInfo newsInfo = mHeadLineList.get(0);
			mMarqueeTextView.setData(newsInfo.getTitle());
			mMarqueeTextView.setTag(newsInfo);
			mMarqueeTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsInfo newsInfo = (NewsInfo) v.getTag();
					// Casts mContext to Activity to open the article.
					InfoDetailActivity.startActivity((Activity) mContext, newsInfo.getNewsId());
				}
			});
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if( msg.what == MSG_UI_NO_DATA ) {
			int currentPage = getPageIndex();
			// The empty view appears only on the first page. mViewNoData was inflated in initView.
			if( currentPage == 0 ) { // 没有数据的时候显示 个友好的界面
				mTipsLayout.setCustomView(mViewNoData);
				mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
			}
		}
	}

	@Override
	protected int findLayoutId() {
		return R.layout.app_common_listview;
	}

	@Override
	protected BaseListAdapter<ArrayList<NewsInfo>> createAdapter() {
		return new GameDetailInfoListAdapter(getActivity(), mListView);
	}

	@Override
	protected ArrayList<ArrayList<NewsInfo>> loadDatas() {
		// This list is created when the field is declared, so the check always passes and an empty
		// list is returned rather than null.
		if( mNewsInfoList != null ) {
			sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
			return mNewsInfoList;
		}
		return null;
	}

}
