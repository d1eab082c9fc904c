/*
 * Lists the games returned by MyGameOperator, read synchronously once when the view is created. A
 * null or empty result swaps the list for a TipsLayout showing a custom empty view. Otherwise the
 * list is shown through a MyGameAdapter, and tapping a row opens GameDetailActivity for that game.
 */
package com.zenvoza.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.adapter.MyGameAdapter;
import com.zenvoza.platform.db.MyGameOperator;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.framework.base.BaseWorkerFragment;

import java.util.ArrayList;

public class MyGameFragment extends BaseWorkerFragment implements AdapterView.OnItemClickListener {
    private TipsLayout mTipsLayout;
    private ListView mListView;
    private ArrayList<AppInfo> mGames;
    private MyGameAdapter mAdapter;
    /**
     * Built once in initView, so initView must run before loadData uses it.
     */
    private View mViewEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_common_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mTipsLayout = (TipsLayout) view.findViewById(R.id.app_custom_tipslayout);
        mListView = (ListView) view.findViewById(R.id.app_common_list);
        mListView.setOnItemClickListener(this);

        mViewEmpty = View.inflate(getActivity(), R.layout.app_view_download_empty, null);
        TextView messageText = (TextView) mViewEmpty.findViewById(R.id.tv_loading_wrong);
        messageText.setText("暂无已安装游戏");
    }

    /**
     * 加载已安装游戏
     */
    private void loadData() {
        mGames = MyGameOperator.getInstance().getAllGames();
        // Null and empty are treated alike, and in each branch exactly one of the tips layout and
        // the list is left visible.
        if (mGames == null || mGames.size() <= 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTipsLayout.setCustomView(mViewEmpty);
            mTipsLayout.show(TipsLayout.TYPE_CUSTOM);
        } else {
            mTipsLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter = new MyGameAdapter(getActivity(),mGames);
            mListView.setAdapter(mAdapter);
        }
   }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Also covers a tap that arrives while the empty state is shown.
        if ((mGames == null || mGames.size() <= 0)) {
            return;
        }
        // The row position is used directly as the index into mGames, the same list handed to the
        // adapter.
        AppInfo app = mGames.get(position);
        GameDetailActivity.startActivity(getActivity(),app,0);
    }
}
