package com.zenlanor.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class PackageUtil {

	/**
	 * Opens the system installer for the APK; a new task, so any context will do.
	 */
	public static void installNormal(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs the APK with "pm install -r", which needs the right to install packages. Blocks until
	 * pm ends; 1 on success, -1 otherwise.
	 */
	public static int installSilent(Context context, String apkPath) {
		try {
			Process process = new ProcessBuilder("pm", "install", "-r", apkPath).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			boolean success = false;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("Success")) {
					success = true;
				}
			}
			reader.close();
			return process.waitFor() == 0 && success ? 1 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
