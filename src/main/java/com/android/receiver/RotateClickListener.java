/*
 * Rotates the crop view's image by 90 degrees on each tap of the rotate button; failures are only
 * logged.
 */
package com.android.receiver;

import android.view.View;

class RotateClickListener implements View.OnClickListener {
	final PicActivity activity;

	RotateClickListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		try {
			activity.cropView.rotateImage(90);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
