/*
 * Shows the app version and support contact details taken from a JSON string cached in
 * AppPreferences and parsed into an AboutInfo. onCreate sets the layout and title, looks up the
 * views and fills them from the cache, then attaches click listeners to the four contact rows.
 * Tapping the phone row opens the dialer with the number currently shown. Tapping any other row
 * hands that row's text to AppUtil.copy and shows a toast.
 */
package com.zenvoza.platform.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.entity.AboutInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {
    private TextView mVersionName;
    private RelativeLayout mLayoutPhone;
    private TextView mTvServicePhone;
    private LinearLayout mLayoutQQ;
    private TextView mTvServiceQQ;
    private LinearLayout mLayoutQQGroup;
    private TextView mTvServiceQQGroup;
    private LinearLayout mLayoutWeiXin;
    private TextView mTvServiceWx;

    /**
     * Remains null when nothing is cached or the cached text fails to parse as JSON.
     */
    private AboutInfo mAboutInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);
        initTitleBar();
        initView();
        initEvent();
    }

    private void initTitleBar() {
//        --设置标题
        setActivityTitle("关于");
    }

    private void initView() {
        mVersionName = (TextView) findViewById(R.id.app_tv_version_name);
        mLayoutPhone = (RelativeLayout) findViewById(R.id.layout_phone);
        mTvServicePhone = (TextView) findViewById(R.id.app_tv_service_phone);
        mLayoutQQ = (LinearLayout) findViewById(R.id.layout_qq);
        mTvServiceQQ = (TextView) findViewById(R.id.app_tv_service_qq);
        mLayoutQQGroup = (LinearLayout) findViewById(R.id.layout_qq_group);
        mTvServiceQQGroup = (TextView) findViewById(R.id.app_tv_service_qq_group);
        mLayoutWeiXin = (LinearLayout) findViewById(R.id.layout_weixin);
        mTvServiceWx = (TextView) findViewById(R.id.app_tv_service_wx);

        // When the cached string is empty or not valid JSON, showData is never called, so even the
        // version label keeps its layout text.
        try {
            String aboutInfoData = AppPreferences.getInstance().getAboutInfo();
            if (!TextUtils.isEmpty(aboutInfoData)) {
                JSONObject jsonObject = new JSONObject(aboutInfoData);
                mAboutInfo = AboutInfo.parseJson(jsonObject);
                showData(mAboutInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {
        mLayoutPhone.setOnClickListener(this);
        mLayoutQQ.setOnClickListener(this);
        mLayoutQQGroup.setOnClickListener(this);
        mLayoutWeiXin.setOnClickListener(this);
    }

    /**
     * Rows with an empty value keep their layout visibility, because rows are only ever made
     * visible here and never hidden. The phone row's visibility is not touched; only its number
     * text is filled in.
     */
    private void showData(AboutInfo aboutInfo) {
        String versionName = AppUtil.getVersionName(getBaseContext());
        mVersionName.setText("当前版本" + versionName);
        if (aboutInfo != null) {
            if (!TextUtils.isEmpty(aboutInfo.getPhone())) {
                mTvServicePhone.setText(aboutInfo.getPhone());
            }
            if (!TextUtils.isEmpty(aboutInfo.getQq())) {
                mLayoutQQ.setVisibility(View.VISIBLE);
                mTvServiceQQ.setText(aboutInfo.getQq());
            }
            if (!TextUtils.isEmpty(aboutInfo.getQqgroup())) {
                mLayoutQQGroup.setVisibility(View.VISIBLE);
                mTvServiceQQGroup.setText(aboutInfo.getQqgroup());
            }
            if (!TextUtils.isEmpty(aboutInfo.getPubweixin())) {
                mLayoutWeiXin.setVisibility(View.VISIBLE);
                mTvServiceWx.setText(aboutInfo.getPubweixin());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id because this activity is the single listener for all four
        // rows.
        int id = v.getId();
        if (id == R.id.layout_phone) {
            // The number comes from the TextView, so if showData never set it, the dialer gets
            // whatever text the layout holds. ACTION_DIAL only opens the dialer and does not place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + mTvServicePhone.getText()
                            .toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.layout_qq) {
            // mContext comes from the base activity.
            AppUtil.copy(mContext, mTvServiceQQ.getText().toString());
            showToast("已复制");
        } else if (id == R.id.layout_qq_group) {
            AppUtil.copy(mContext, mTvServiceQQGroup.getText().toString());
            showToast("已复制");
        } else if (id == R.id.layout_weixin) {
            AppUtil.copy(mContext, mTvServiceWx.getText().toString());
            showToast("已复制");
        }
    }
}
