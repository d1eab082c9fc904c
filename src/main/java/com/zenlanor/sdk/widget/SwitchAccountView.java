/*
 * List of saved accounts, loaded once at construction from UserUtil in date order. Tapping a row
 * hides the list and reports that user to the optional listener. A long press toggles edit mode,
 * which shows delete buttons on rows other than the current user. A delete removes the stored
 * data, drops the row and then notifies the listener. show records the current user name and
 * refreshes the rows, and hide also leaves edit mode.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserUtil;

import java.util.ArrayList;

/**
 * 更换账号listview
 */
public class SwitchAccountView extends ListView {

	private ArrayList<User> mUsers;
	private UserAdapter mUserAdapter;
	private OnAccountStateListener mSelectListener;
	private String mCurrentUser;
	private boolean mEditFlag;

	public SwitchAccountView(Context context) {
		super(context);
		init();
	}

	public SwitchAccountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public SwitchAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initData();
		initView();
	}

	private void initData() {
		// The list is read only here. show refreshes the rows but does not reload the users.
		mUsers = UserUtil.getAllUsersOnSDCardOrderByDate();
	}

	private void initView() {
		// If no user list is returned, neither the adapter nor the click listeners are installed.
		if (mUsers != null) {
			mUserAdapter = new UserAdapter();
			setAdapter(mUserAdapter);

			setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// hide runs before the listener is told, so edit mode is already off when the
					// selection is handled.
					hide();
					if (mSelectListener != null) {
						mSelectListener.onSelected(mUsers.get(position));
					}
				}

			});

			setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// A long press on any row toggles edit mode for the whole list. Returning true
					// consumes the press so that no normal click follows.
					mEditFlag = !mEditFlag;
					mUserAdapter.notifyDataSetChanged();
					return true;
				}

			});

		}
	}

	class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder cache;

			if (convertView == null) {
				convertView = View.inflate(getContext(),
						Rx.layout.cy_switch_account_item, null);

				cache = new ViewHolder();

				cache.text = (TextView) convertView
						.findViewById(Rx.id.cy_all_user_text);

				cache.delButton = (ImageButton) convertView
						.findViewById(Rx.id.cy_all_user_del_button);
				cache.userMark = (ImageView) convertView
						.findViewById(Rx.id.cy_all_user_mark);

				convertView.setTag(cache);
			} else {
				cache = (ViewHolder) convertView.getTag();
			}

			cache.text.setText(mUsers.get(position).getUserName());
			// Marks only the row whose name equals the name given to show. When no current user is
			// set, no row is marked.
			if (!TextUtils.isEmpty(mCurrentUser)
					&& mUsers.get(position).getUserName()
							.equals(mCurrentUser)) {
				cache.userMark.setVisibility(View.VISIBLE);
			} else {
				cache.userMark.setVisibility(View.INVISIBLE);
			}
			// The position tag tells the single shared delete listener which row was pressed. It
			// is rewritten on every bind because rows are recycled.
			cache.delButton.setTag(position);
			cache.delButton.setOnClickListener(mOnDelClickListener);
			// In edit mode the current user's delete button is INVISIBLE, keeping its space, while
			// other rows show it with no left padding. Outside edit mode the button is GONE and 9
			// dp of left padding stands in its place.
			if (mEditFlag) {
				if (mCurrentUser.equals(mUsers.get(position).getUserName())) {
					cache.delButton.setVisibility(View.INVISIBLE);
				} else {
					cache.delButton.setVisibility(View.VISIBLE);
				}
				cache.text.setPadding(AppUtil.dip2px(getContext(), 0), 0, 0, 0);
			} else {
				cache.delButton.setVisibility(View.GONE);
				cache.text
						.setPadding(AppUtil.dip2px(getContext(), 9), 0, 0, 0);
			}
			return convertView;
		}

		View.OnClickListener mOnDelClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if (obj != null) {
					// Removing a user shifts later rows up by one. For example, deleting position
					// 1 of 3 turns the old position 2 into 1, and notifyDataSetChanged rebinds the
					// rows so their tags match again.
					int pos = (Integer) obj;
					User delUser = mUsers.get(pos);
					UserUtil.deleteUserData(delUser);
					mUsers.remove(pos);
					mUserAdapter.notifyDataSetChanged();
					// The listener hears of the deletion only after the stored data and the list
					// have been updated.
					if (mSelectListener != null) {
						mSelectListener.onDeleted(delUser);
					}
				}
			}

		};

		class ViewHolder {
			TextView text;
			ImageButton delButton;
			ImageView userMark;
		};
	}

	public void setListener(OnAccountStateListener onAccountSelectListener) {
		mSelectListener = onAccountSelectListener;
	}

	public void show(String currentUserName) {
		mCurrentUser = currentUserName;
		mUserAdapter.notifyDataSetChanged();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// Clearing the flag here means the next show starts outside edit mode.
		mEditFlag = false;
		setVisibility(View.GONE);
	}

	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	public interface OnAccountStateListener {
		public void onSelected(User user);

		public void onDeleted(User user);
	}

}
