/*
 * The field is set in the constructor, before onCreate; code that runs before the system builds
 * this Application gets null from getContext.
 */
package com.zenlanor.framework.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running Application, so any class can reach it through getContext().
 */
public class BaseApplication extends Application {

	private static BaseApplication mInstance;

	public BaseApplication() {
		mInstance = this;
	}

	public static Context getContext() {
		return mInstance;
	}
}
