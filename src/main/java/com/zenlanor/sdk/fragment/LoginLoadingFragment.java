/*
 * Shows a spinning loading image with a status text while login runs; the animation starts and the
 * text is set to 请稍候... as soon as the view is created.
 */
package com.zenlanor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.utils.Rx;

/**
 * 加载页面
 *
 */
public class LoginLoadingFragment extends BaseWorkerFragment {
    private ImageView mIvLoginLoading;
    private TextView mTvLoginLoadingMsg;

    public static LoginLoadingFragment newInstance() {
        return new LoginLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Rx.layout.cy_fragment_login_loading, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvLoginLoading = (ImageView) view.findViewById(Rx.id.cy_iv_login_loading);
        mTvLoginLoadingMsg = (TextView) view.findViewById(Rx.id.cy_tv_login_loading_msg);

        // The animation starts in onViewCreated, so it starts again whenever the view is
        // recreated.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), Rx.anim.cy_login_loading);
        mIvLoginLoading.startAnimation(animation);
        mTvLoginLoadingMsg.setText("请稍候...");
    }

    /**
     * Usable only after onViewCreated; before that mTvLoginLoadingMsg is null and this call throws
     * NullPointerException.
     */
    public void setMessage(String message) {
        mTvLoginLoadingMsg.setText(message);
    }
}
