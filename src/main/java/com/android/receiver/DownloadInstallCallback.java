/*
 * Shows the progress of a file download as a status-bar notification and, once the file arrives,
 * opens the system package installer on it. The download client calls onStart first, then
 * onLoading as bytes arrive, then either onSuccess or onFailure. Every notification is posted
 * under the id R.string.app_name, so each one replaces the last. Only onFailure clears
 * UpdateManager.isDownloading.
 */
package com.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cc.theme.doge.R;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadInstallCallback extends AjaxCallBack<File> {

	private final Context context;
	
	DownloadInstallCallback(Context context) {
		this.context = context;
	}

	public void installApk(File apkFile) {
		UpdateManager.reportEvent("777", apkFile.getPath());
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()),"application/vnd.android.package-archive");
        	context.startActivity(intent);
        	NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        	Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.downloading), System.currentTimeMillis());
        	// Auto-cancel makes the notification disappear when tapped; tapping it re-sends the
        	// installer intent.
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
        	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        	notification.setLatestEventInfo(context, context.getString(R.string.download_ok), context.getString(R.string.download_ok_message), contentIntent);
        	// Using the same id as the progress notifications replaces the progress bar with this
        	// completion message.
        	nm.notify(R.string.app_name, notification);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		NotificationManager nm = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling the shared id removes whichever progress notification is currently showing.
		nm.cancel(R.string.app_name);
		UpdateManager.isDownloading = false;
	}

	@Override
	public void onLoading(long count, long current) {
		NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.downloading), System.currentTimeMillis());
        	// Marking the notification ongoing keeps the user from swiping it away mid-download.
        	notification.flags = Notification.FLAG_ONGOING_EVENT;
        	// The percentage uses long integer division: 512 of 2048 bytes gives 51200/2048 = 25.
        	// A count of zero would throw ArithmeticException.
        	notification.setLatestEventInfo(context, context.getString(R.string.downloading), current*100/count+"%", null);
        	nm.notify(R.string.app_name, notification);
	}

	@Override
	public void onStart() {
		NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.downloading), System.currentTimeMillis());
        	notification.flags = Notification.FLAG_ONGOING_EVENT;
        	notification.setLatestEventInfo(context, context.getString(R.string.downloading),"", null);
        	nm.notify(R.string.app_name, notification);
	}

	@Override
	public void onSuccess(File t) {
		installApk(t);
		
	}
	
}
