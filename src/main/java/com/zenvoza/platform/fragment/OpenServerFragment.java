/*
 * Lists apps with their server openings page by page through CommonAppFragment, with the list's
 * dividers removed. loadDatas fetches a page with OpenServerListTask. While scanning it, loadDatas
 * records on the OpenServerAdapter the list position of the first app opening today, of the first
 * opening later and of the first opening earlier, all measured against the response's server time.
 */
package com.zenvoza.platform.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoza.platform.adapter.OpenServerAdapter;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.ServerInfo;
import com.zenvoza.platform.protocol.OpenServerListTask;

import java.util.ArrayList;

/**
 * 开服列表
 */
public class OpenServerFragment extends CommonAppFragment {
    public static OpenServerFragment newInstance(boolean isOpenServer) {
        OpenServerFragment os = new OpenServerFragment();
        Bundle bundle = new Bundle();
        os.setArguments(bundle);
        return os;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A colour drawable of 0 plus zero height leaves no visible separator between rows.
        mListView.setDivider(new ColorDrawable(0));
        mListView.setDividerHeight(0);
        return view;
    }

    @Override
    protected BaseListAdapter<AppInfo> createAdapter() {
        return new OpenServerAdapter(mContext, mListView);
    }

    @Override
    protected ArrayList<AppInfo> loadDatas() {
        OpenServerListTask task = new OpenServerListTask();
        try {
            OpenServerListTask.Response response = task.request(getPageIndex(), PAGE_SIZE);
            if (response != null && response.getAppList() != null) {
                // The cast holds because createAdapter returns an OpenServerAdapter.
                OpenServerAdapter adapter = (OpenServerAdapter) mAdapter;
                Long todayStartTime = response.getServerTime();
                // The today window is one day of 86400 seconds from server time: with server time
                // 1000, starts from 1000 to 87399 count as today, 87400 and later as tomorrow, and
                // below 1000 as yesterday.
                Long todayEndTime = todayStartTime + 86400L;
                ArrayList<AppInfo> appList = response.getAppList();
                for (int i = 0; i < appList.size(); i++) {
                    AppInfo info = appList.get(i);
                    ArrayList<ServerInfo> serverInfos = info.getServerInfos();

                    if (serverInfos != null && serverInfos.size() > 0) {
                        // Only each app's first server entry decides its bucket.
                        Long startTime = serverInfos.get(0).getTime();
                        // Each marker is set only while it is still -1, so the first match wins
                        // and later pages cannot move it.
                        if (adapter.getPositionOfToday() == -1 && startTime >= todayStartTime && startTime < todayEndTime) {
                            // Turns the in-page index into a list position: on page 2, i = 3 maps
                            // to PAGE_SIZE + 3.
                            adapter.setPositionOfToday((getPageIndex() - 1) * PAGE_SIZE + i);
                        }
                        if (adapter.getPositionOfTomorrow() == -1 && startTime >= todayEndTime) {
                            adapter.setPositionOfTomorrow((getPageIndex() - 1) * PAGE_SIZE + i);
                        }
                        if (adapter.getPositionOfYestoday() == -1 && startTime < todayStartTime) {
                            adapter.setPositionOfYestoday((getPageIndex() - 1) * PAGE_SIZE + i);
                        }
                    }
                }
                return appList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned for a missing response, a missing app list or any exception.
        return null;
    }
}
