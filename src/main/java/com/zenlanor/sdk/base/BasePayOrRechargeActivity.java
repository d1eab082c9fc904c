/*
 * Help menu for pay and recharge screens with four entries: customer-service phone,
 * customer-service QQ, bind or unbind phone, and an optional recharge entry. Titles and icons are
 * built with the same checks in the same order so their indexes line up, and onMenuItemClick
 * dispatches on those positions. The phone and QQ entries open dialogs whose texts come from the
 * memory cache. Their OK button either opens the dialer with the number or copies the QQ number.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

public abstract class BasePayOrRechargeActivity extends BaseHelpMenuFragmentActivity{

	@Override
	protected ArrayList<String> initHelpMenuTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("客服电话");
		titles.add("客服QQ");
		// The menu is rebuilt on every click, so the third entry follows the phone binding at that
		// moment.
		String phone = UserManager.getBindPhone();
		if (TextUtils.isEmpty(phone)) {
			titles.add("绑定手机");
		}
		else{
			titles.add("解绑手机");
		}
		// A subclass that returns false drops the fourth entry, so position 3 never arrives.
		if (needRechargeCoin()) {
			titles.add("充值c币");
		}
		return titles;
	}
    
	//菜单项icon
	@Override
	protected ArrayList<Integer> initHelpMenuIcons() {
		ArrayList<Integer> icons = new ArrayList<Integer>();
		icons.add(Rx.drawable.cy_helpmenu_phoneicon);
		icons.add(Rx.drawable.cy_helpmenu_qqicon);
		String phone = UserManager.getBindPhone();
		if (TextUtils.isEmpty(phone)) {
			icons.add(Rx.drawable.cy_img_bind_phone);
		}
		else{
			icons.add(Rx.drawable.cy_img_unbind_phone);
		}
		if (needRechargeCoin()) {
			icons.add(Rx.drawable.cy_helpmenu_recharge_coin);
		}
		return icons;
	}

	@Override
	protected void onMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions follow the order in initHelpMenuTitles: 0 is phone, 1 is QQ, 2 is bind or
		// unbind, 3 is recharge.
		switch (position) {
			case 0:{
		       createPhoneDialog().show();
			}
			break;
			case 1:{
			   createQQNumDialog().show();
			}
			break;
			case 2:{
				// Re-reads the binding so the screen opened matches the label that was shown.
				String phone = UserManager.getBindPhone();
				if (TextUtils.isEmpty(phone)) {
					startActivity(new Intent(this, BindPhoneActivity.class));
				}
				else{
					startActivity(new Intent(this, UnBindPhoneActivity.class));
				}
			}
			break;
			case 3:{
				//充值Ｃ币
				Intent intent = new Intent(this, RechargeActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	//是否显示充值c币菜单项
	protected boolean needRechargeCoin(){
		return true;
	}
	
	private MessageDialog createQQNumDialog(){
		final String qq = MemoryCache.getString("qq");
		final String qqTips = MemoryCache.getString("qq_tips");
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle("客服QQ");
		dialog.setMessage(qqTips);
		dialog.setTextGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
		dialog.setOkBtnText("复制QQ号");
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the QQ number read from the cache when the dialog was built, not at click
				// time.
				cmb.setText(qq);
				ToastUtil.showMsg("QQ号已复制");
			}
		});
		return dialog;
	}
	
	private MessageDialog createPhoneDialog(){
		final String phone = MemoryCache.getString("phone");
		final String phoneTips = MemoryCache.getString("phone_tips");
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle("客服电话");
		dialog.setMessage(phoneTips);
		dialog.setTextGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
		dialog.setOkBtnText("拨打");
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri uri = Uri.parse("tel:" + phone);
					intent.setData(uri);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return dialog;
	}

}
