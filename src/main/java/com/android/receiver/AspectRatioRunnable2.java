package com.android.receiver;

import android.app.ProgressDialog;

/**
 * For camera images read from the saved file. Hides the progress dialog and fixes the crop frame
 * to xRatio:100.
 */
class AspectRatioRunnable2 implements Runnable {
	final PicActivity activity;
	private final ProgressDialog progressDialog;
	private final int xRatio;

	AspectRatioRunnable2(PicActivity activity, ProgressDialog progressDialog, int xRatio) {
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
