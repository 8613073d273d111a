/*
 * On the main thread, broadcasts the saved image's JSON message together with this package's name,
 * then closes the progress dialog and finishes the activity.
 */
package com.android.receiver;

import android.app.ProgressDialog;
import android.content.Intent;

import org.json.JSONObject;

class SendResultTask implements Runnable {
	final SaveImageTask task;
	private final JSONObject jsonObject;
	private final ProgressDialog progressDialog;

	SendResultTask(SaveImageTask task, JSONObject jsonObject,
			ProgressDialog progressDialog) {
		this.task = task;
		this.jsonObject = jsonObject;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		try {
			Intent intent = new Intent("com.ralvavex.screen.start.theme.postsetting");
			intent.putExtra("packageName", task.listener.activity.getPackageName());
			intent.putExtra("message", this.jsonObject.toString());
			task.listener.activity.sendBroadcast(intent);
			// The dismiss and finish come after the broadcast, so they run only once it has been
			// sent without an exception.
			progressDialog.dismiss();
			task.listener.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
