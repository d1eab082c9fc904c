/*
 * Hosts the comment list screen for a post. onCreate applies CYTheme before setContentView so the
 * layout is inflated with that theme, then sets the title from a string resource. The static
 * startActivity passes the post id and community type as intent extras under KEY_CIRCLE_ID and
 * KEY_CIRCLE_CLASS_ID.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;

/**
 * <p>
 * <B>描述：帖子评论列表</B>
 */
public class CircleCommentActivity extends BaseCommonTitleFragmentActivity
{
    /* 帖子id */
    private long circleId;

    /* 社区类型 */
    private int circleClassId;

    /* 帖子id：key */
    public static final String KEY_CIRCLE_ID = "key_circle_id";

    /* 社区类型：key */
    public static final String KEY_CIRCLE_CLASS_ID = "key_circle_class_id";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the theme takes effect only for views inflated
        // afterwards.
        setTheme(R.style.CYTheme);

        setContentView(R.layout.app_activity_circle_comment);

        initTitleBar();
    }

    private void initTitleBar()
    {
        setActivityTitle(getString(R.string.app_circle_comment));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * <p>
     * <b>函数名称</b> startActivity
     *
     * <p>
     * <b>功能说明</b> 启动本activity
     *
     * <p>
     * <B>参数说明</B>
     *
     * @param activity      当前activity
     * @param circleId      帖子id
     * @param circleClassId 社区类型
     */
    public static void startActivity(Activity activity, long circleId, int circleClassId)
    {
        // A null activity is ignored. Otherwise circleId is sent as a long extra and circleClassId
        // as an int extra.
        if(activity != null)
        {
            Intent intent = new Intent(activity, CircleCommentActivity.class);
            intent.putExtra(CircleCommentActivity.KEY_CIRCLE_ID, circleId);
            intent.putExtra(CircleCommentActivity.KEY_CIRCLE_CLASS_ID, circleClassId);
            activity.startActivity(intent);
        }
    }
}
