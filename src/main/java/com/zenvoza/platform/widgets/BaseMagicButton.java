/*
 * A base button for app actions that reads its AppInfo from setTag, accepting an AppInfo directly
 * or converting a DownloadFile. Every instance posts background work through handlers on one
 * shared worker thread, and UI work through a handler on the thread that built it; both handlers
 * forward to the overridable handleBackgroundMessage and handleUiMessage hooks. The button
 * registers itself as its only click listener and hands each click, with the current AppInfo, to
 * the subclass's performClick; subclasses also supply updateState.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenlanor.download.DownloadFile;

import java.lang.ref.WeakReference;

/**
 * 子类需要实现updateState()方法
 *  
 */
public abstract class BaseMagicButton extends Button implements View.OnClickListener
{
	protected Context mContext;
	protected HandlerThread mHandlerThread;
	protected Handler mBackgroundHandler;
	protected Handler mUiHandler;
	protected AppInfo mAppInfo;

	private boolean mHasSetListener;

	/**
	 * Created lazily on first use and then shared by all buttons; synchronization keeps two
	 * buttons from starting two threads.
	 */
	private static HandlerThread sSharedHandlerThread;

	private static synchronized HandlerThread getSharedHandlerThread()
	{
		if (sSharedHandlerThread == null)
		{
			sSharedHandlerThread = new HandlerThread("view worker:" + BaseMagicButton.class.getSimpleName());
			sSharedHandlerThread.start();
		}
		return sSharedHandlerThread;
	}

	public BaseMagicButton(Context context)
	{
		this(context, null);
	}

	public BaseMagicButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * All instances share one HandlerThread for background messages. Both handlers hold the
	 * button weakly, so queued messages do not keep it reachable.
	 */
	public BaseMagicButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		// This registration takes up the single allowed listener, so any later setOnClickListener
		// call throws.
		setOnClickListener(this);

		mHandlerThread = getSharedHandlerThread();
		mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
		// Built with no looper argument, so it runs messages on the thread that constructed the
		// button, normally the UI thread.
		mUiHandler = new UiHandler(this);
	}

	/**
	 * Default hooks do nothing; subclasses override the ones whose handler they post to.
	 */
	protected void handleUiMessage(Message msg)
	{

	}

	protected void handleBackgroundMessage(Message msg)
	{

	}

	private static class BackgroundHandler extends Handler
	{
		private final WeakReference<BaseMagicButton> mFragmentReference;

		public BackgroundHandler(BaseMagicButton view, Looper looper)
		{
			super(looper);
			this.mFragmentReference = new WeakReference<BaseMagicButton>(view);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Once the button has been collected, messages still in the queue are quietly dropped.
			if (mFragmentReference.get() != null)
			{
				mFragmentReference.get().handleBackgroundMessage(msg);
			}
		}
	}

	private static class UiHandler extends Handler
	{
		private final WeakReference<BaseMagicButton> mFragmentReference;

		public UiHandler(BaseMagicButton view)
		{
			this.mFragmentReference = new WeakReference<BaseMagicButton>(view);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mFragmentReference.get() != null)
			{
				mFragmentReference.get().handleUiMessage(msg);
			}
		}
	}

	/**
	 * 更新UI状态尽量放到updateState里面。
	 */
	public abstract void updateState();

	@Override
	public void setTag(Object tag)
	{
		super.setTag(tag);
		// A null tag leaves mAppInfo as it was, while a tag of any other type throws after the
		// superclass has already stored it.
		if (tag != null)
		{
			if (tag instanceof AppInfo)
			{
				mAppInfo = (AppInfo) tag;
			}
			else if (tag instanceof DownloadFile)
			{
				DownloadFile downloadFile = (DownloadFile) tag;

				mAppInfo = DownloadHelper.createAppInfoFromDownloadFile(downloadFile);
			}
			else
			{
				throw new RuntimeException("tag must be AppInfo or DownloadFile.");
			}
		}
	}

	/**
	 * 因为内部使用了{@link #onClick(View)}单独使用处理事件，所以禁止使用{@link #setOnClickListener(OnClickListener)}
	 */
	@Override
	public void setOnClickListener(OnClickListener l)
	{
		if (mHasSetListener)
		{
			throw new RuntimeException("已经设置了click事件.");
		}
		mHasSetListener = true;
		super.setOnClickListener(l);
	}

	@Override
	public void onClick(View v)
	{
		// mAppInfo is null here if setTag was never called with an AppInfo or DownloadFile.
		performClick(mAppInfo);
	}

	/**
	 * 启动按钮事件后回调
	 * @param appInfo
	 */
	protected abstract void performClick(AppInfo appInfo);
}
