package com.android.receiver;

import android.app.ProgressDialog;

/**
 * For gallery images, camera images read from the saved file and the camera thumbnail. Runs on
 * the main looper after the delay, hides the progress dialog and fixes the crop frame to
 * xRatio:100.
 */
class AspectRatioRunnable implements Runnable {
	final PicActivity activity;
	private final ProgressDialog progressDialog;
	private final int xRatio;

	AspectRatioRunnable(PicActivity activity, ProgressDialog progressDialog, int xRatio) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.xRatio = xRatio;
	}

	@Override
	public void run() {

		progressDialog.dismiss();

		activity.cropView.setAspectRatio(xRatio, 100);
		activity.cropView.setFixedAspectRatio(true);
	}
}
