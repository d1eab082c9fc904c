/*
 * Holds the logged-in user and a separate cached user in static fields, so the whole process
 * shares one session state. Setting the current user also writes it to storage through
 * UserUtil.saveUserData. The current-user getters return an empty string or 0 instead of null when
 * nobody is logged in, and the cache getters do the same when no cache user is set.
 */
package com.zenlanor.user;

import com.zenlanor.sdk.api.User;

/**
 * 登陆用户
 *
 */
public class UserManager {
	/**
	 * Null means logged out. isLogin and every current-user getter test this field.
	 */
	private static User mCurrentUser;
	/**
	 * Independent of login state. This class never writes it to storage.
	 */
	private static User mCacheUser;
	
	private UserManager(){
		
	}
	
	public static User getCurrentUser() {
		return mCurrentUser;
	}
	
	public static User getCurrentUserSimple(){
		// Returns null when logged out; otherwise it returns whatever copySimpleUser builds.
		return mCurrentUser==null?null:mCurrentUser.copySimpleUser();
	}

	public static void setCurrentUser(User currentUser) {
		UserManager.mCurrentUser = currentUser;
		// Runs even for a null user. In that case saveUserData writes nothing and returns false,
		// so clearing the session here leaves any saved file in place.
		UserUtil.saveUserData(currentUser);
	}
	
	public static boolean isLogin() {
		return mCurrentUser != null;
	}
	
	
	public static String getUserId(){
		return isLogin() ? mCurrentUser.getUserId() : "";
	}

    public static String getUserName() {
        return isLogin() ? mCurrentUser.getUserName() : "";
    }
    
	public static String getNickName() {
		 return isLogin() ? mCurrentUser.getNickName() : "";
	}


	public static String getPasswrod() {
		 return isLogin() ? mCurrentUser.getPassword() : "";
	}
	
	public static String getBindPhone() {
		return isLogin() ? mCurrentUser.getBindPhoneNum() : "";
	}

	public static String getUserHeadUrl() {
		 return isLogin() ? mCurrentUser.getUserHeadUrl() : ""; 
	}
	public static int getCoinNum() {
		return isLogin() ? mCurrentUser.getCoinNum() : 0;
	}
	public static int getSex() {
		return isLogin() ? mCurrentUser.getSex() : 0;
	}

	public static void setCacheUser(User cacheUser) {
		UserManager.mCacheUser = cacheUser;
	}

	public static User getCacheUser() {
		return mCacheUser;
	}
	
	public static String getCacheUserName() {
        return mCacheUser != null ? mCacheUser.getUserName() : "";
    }
    
	public static String getCacheNickName() {
		 return mCacheUser != null ? mCacheUser.getNickName() : "";
	}

	public static String getCachePasswrod() {
		 return mCacheUser != null ? mCacheUser.getPassword() : "";
	}
	
	public static String getCacheBindPhone() {
		return mCacheUser != null ? mCacheUser.getBindPhoneNum() : "";
	}

	public static void setCacheBindPhone(String mobile) {
	    // Ignored without error when no cache user is set.
	    if(mCacheUser != null)
		    mCacheUser.setBindPhoneNum(mobile);
	}

}
