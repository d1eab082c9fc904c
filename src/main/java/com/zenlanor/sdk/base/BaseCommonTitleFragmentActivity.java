/*
 * Base activity for screens with a shared title bar: a back image, a title text and a right-hand
 * help button. onCreate keeps the activity as mContext and turns off the swipe-back gesture unless
 * the app id is 1000. onContentChanged runs after setContentView. It adjusts the status bar, binds
 * the three title views, routes their clicks to overridable hooks, and fills the right button's
 * text and icon from the memory cache before hiding the button. Subclasses change behavior by
 * overriding onBackBtnClick and onRightBtnClick, and by calling setRightBtnVisible.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.swipeback.SwipeBackActivity;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.FileUtil;
import com.zenlanor.sdk.utils.Rx;

/**
 * 公用界面基类
 */
public class BaseCommonTitleFragmentActivity extends SwipeBackActivity{
	public static final String KEY_USER_USERNAME = "user_username_key"; //用户登录名
	public static final String KEY_USER_PASSWORD = "user_password_key"; //用户密码
	public static final String KEY_PHONE = "phone"; 
	public static final String KEY_TOKEN = "token";
	public static final String KEY_UNIXTIME = "unixtime";
	protected Context mContext;
	private ImageView mBackImg;
	private TextView mTitle;
	private TextView mRightBtn;
	
	/**
	 * Both listeners only delegate to protected hooks, so subclasses override the hook instead of
	 * registering their own listener.
	 */
	private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onBackBtnClick(v);
		}
	};
	private View.OnClickListener mRightBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onRightBtnClick(v);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = this;
	    //只有指定应用保留滑动返回手势
	    if (SDKControler.getAppId() != 1000L) {
	    	getSwipeBackLayout().setEnableGesture(false); 
	    }
	}
	
	@Override
	public void onContentChanged(){
		super.onContentChanged();
		setImmersiveTheme();
		mBackImg = (ImageView) findViewById(Rx.id.cy_layer_back_image);
		mTitle = (TextView) findViewById(Rx.id.cy_layer_title_text);
		mRightBtn = (TextView)findViewById(Rx.id.cy_layer_right_image);
		// Every layout passed to setContentView in a subclass must contain all three title views.
		// If one is missing, the screen throws as soon as its content is set.
		if (mBackImg == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_back_image.");
		}
		if (mTitle == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_title_text.");
		}
		if (mRightBtn == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_right_image.");
		}
		
		mBackImg.setOnClickListener(mBackBtnClickListener);
		mRightBtn.setOnClickListener(mRightBtnClickListener);
		
		String rightBtnText = MemoryCache.getString("help_title");//获取右上角帮助按钮的显示文本
		if (!TextUtils.isEmpty(rightBtnText)) {
			mRightBtn.setText(rightBtnText);
		}
		String rightBtnIconUrl = MemoryCache.getString("help_icon_url");//获取右上角帮助按钮的icon的url
		//获取本地图片
		String helpIconFilePath = AppUtil.getHelpIconFileNameFromUrl(rightBtnIconUrl);
		Bitmap bitmap = FileUtil.isFileExist(helpIconFilePath) ? BitmapFactory.decodeFile(helpIconFilePath) : null;
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			// Bounds are 1.5 times the bitmap's pixel size; for example, a 20x20 bitmap is drawn
			// at 30x30.
			drawable.setBounds(0, 0, (int)(1.5*bitmap.getWidth()), (int)(1.5*bitmap.getHeight()));
		    mRightBtn.setCompoundDrawables(drawable, null, null, null); //设置右上的按钮
		}
		
		// Hidden by default. BaseHelpMenuFragmentActivity shows it again right after this call.
		setRightBtnVisible(false);
	}
	
	private void setImmersiveTheme() {
		View backgroundInner = findViewById(Rx.id.cy_common_layout);
	    AppUtil.adjustStatusBar(backgroundInner, this);
	}

	protected void setActivityTitle(String title) {
	    // The null check covers calls made before onContentChanged has bound the title view.
	    if (mTitle != null) {
		    mTitle.setText(title);
	    }
	}
	protected void setActivityTitle(int strResId){
		if (mTitle != null) {
		    mTitle.setText(strResId);
	    }
	}
	/**
	 * 返回按钮监听
	 */
	protected void onBackBtnClick(View v){
	    finish();
	}
	/**
	 * 右上角按钮监听
	 */
	protected void onRightBtnClick(View v) {
		
	}
	
	protected void onDestroy(){
		super.onDestroy();
		hideSoftInput(this);
	}
    
    /**
     * Must be called after onContentChanged, because mRightBtn is null until then. INVISIBLE,
     * unlike GONE, keeps the button's space in the title bar.
     */
    protected void setRightBtnVisible(boolean isVisibile){
        if (isVisibile) {
        	mRightBtn.setVisibility(View.VISIBLE);
        }
        else{
        	mRightBtn.setVisibility(View.INVISIBLE);
        }
    }
}
