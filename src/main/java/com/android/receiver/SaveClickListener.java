package com.android.receiver;

import android.app.ProgressDialog;
import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final PicActivity activity;

	SaveClickListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// This dialog cannot be cancelled, so it blocks further taps until SendResultTask, or
		// SaveImageTask after a failed save, dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new SaveImageTask(this, progressDialog )).start();
	}
}
