/*
 * Catches uncaught exceptions for the whole process. It builds a crash text from device debug
 * info, the stack traces and the process id, logs it, queues it as a CrashTask and waits one
 * second. It then hands the exception to the handler that was the default when this object was
 * constructed, and afterwards clears the default handler and releases the SDK. The object must be
 * constructed before it is installed as the default, or it would capture itself as the previous
 * handler.
 */
package com.zenlanor.sdk.core;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.statistics.CrashTask;
import com.zenlanor.sdk.statistics.StaticsSender;
import com.zenlanor.sdk.utils.AppUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class is responsible for catching uncaught exception.
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public AppUncaughtExceptionHandler() {
		// 保存默认异常捕获器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			try {
				handleException(ex);

				// Runs only after the report has been queued and the pause has elapsed, so the
				// previous handler gets control last.
				mDefaultHandler.uncaughtException(thread, ex);

				Thread.setDefaultUncaughtExceptionHandler(null);
				AppUtil.gc();

				SDKControler.release(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleException(Throwable ex) {
		if (ex != null) {
			String errorlog = getCrashReport(ex);
			if (!TextUtils.isEmpty(errorlog)) {
				LogUtil.d("crash", errorlog);
				CrashTask task = new CrashTask(errorlog);
				StaticsSender.sendStatics(task);
				try {
					// Pauses one second after queuing the report, before control returns to
					// uncaughtException.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取崩溃日志报告
	 * 
	 * @param ex
	 * @return
	 */
	private String getCrashReport(Throwable ex) {
		if (ex != null) {
			try {
				StringBuffer exceptionStr = new StringBuffer("");
				exceptionStr.append(AppUtil.gatherDebugInfo(SDKControler
						.getContext()));

				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				Throwable cause = ex.getCause();
				// Walks the cause chain, printing each cause's trace after the top-level one.
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				printWriter.close();
				String result = writer.toString();
				exceptionStr.append("--崩溃日志--\n");
				exceptionStr.append(result);

				// 获取当前进程的pid
				exceptionStr.append("\nPID=" + android.os.Process.myPid());

				return exceptionStr.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty result makes handleException skip both logging and sending.
		return "";
	}
}
