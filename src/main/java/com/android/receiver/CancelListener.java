/*
 * Closes the picture activity when the source-choice dialog is cancelled, since outside taps
 * cannot dismiss it.
 */
package com.android.receiver;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final PicActivity activity;

	CancelListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
