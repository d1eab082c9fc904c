/*
 * Title-bar activity whose right button opens a help popup menu. After the base class binds and
 * hides the button, onContentChanged shows it again. Each click builds a new popup from the
 * subclass's current titles and icons, so the menu reflects state at click time. Clicking an item
 * dismisses the popup and then forwards to onMenuItemClick.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.sdk.widget.HelpMenuPopupWindow;

import java.util.ArrayList;

/**
 * 带帮助按钮菜单的基类界面（右上角功能）
 */
public abstract class BaseHelpMenuFragmentActivity extends BaseCommonTitleFragmentActivity{
	private HelpMenuPopupWindow mHelpMenuPopupWindow;
	
	@Override
	public void onContentChanged(){
		super.onContentChanged();
		// Must run after super, because the base class hides the button at the end of its own
		// onContentChanged.
		setRightBtnVisible(true);
	}
	
	private HelpMenuPopupWindow createHelpMenuPopupWindow(Context context) {
		ArrayList<String> titles = initHelpMenuTitles();
		ArrayList<Integer> idIcons = initHelpMenuIcons();
        HelpMenuPopupWindow hWindow = new HelpMenuPopupWindow(context, titles, idIcons, 
        		new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Reads the field, which holds the window created by the latest onRightBtnClick.
		    	mHelpMenuPopupWindow.dismiss();//关闭popup	
		    	onMenuItemClick(parent, view, position, id);
		    }
	    });
        return hWindow;
    }
	
	@Override
	protected void onRightBtnClick(View v) {
		super.onRightBtnClick(v);
		// A new window is created on every click, replacing the reference to the previous one.
		mHelpMenuPopupWindow = createHelpMenuPopupWindow(mContext);
		mHelpMenuPopupWindow.show(v);
	}
	
	protected abstract ArrayList<String> initHelpMenuTitles();
	protected abstract ArrayList<Integer> initHelpMenuIcons();//应与initHelpMenuTitles一一对应
	protected abstract void onMenuItemClick(AdapterView<?> parent, View view, int position, long id);

}
