package com.android.receiver;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import net.tsz.afinal.FinalHttp;

/**
 * Downloads an update APK, one at a time; DownloadInstallCallback shows the progress and opens
 * the installer at the end.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	static boolean isDownloading;

	/** Starts the download of the APK at url; does nothing while one runs. */
	public static void downloadApk(Context context, String url) {
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		File apkDir = new File(Environment.getExternalStorageDirectory(), "screenlock");
		apkDir.mkdirs();
		File apkFile = new File(apkDir, url.substring(url.lastIndexOf("/") + 1));
		new FinalHttp().download(url, apkFile.getPath(), false, new DownloadInstallCallback(context));
	}

	/** Reports a statistics event; its server is not part of this theme, so it is logged. */
	static void reportEvent(String event, String value) {
		Log.i(TAG, event + " " + value);
	}
}
