package com.android.receiver;

import android.app.ProgressDialog;

/**
 * For the camera thumbnail. Hides the progress dialog and fixes the crop frame to xRatio:100.
 */
class AspectRatioRunnable3 implements Runnable {
	final PicActivity activity;
	private final ProgressDialog progressDialog;
	private final int xRatio;

	AspectRatioRunnable3(PicActivity activity, ProgressDialog progressDialog, int xRatio) {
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
