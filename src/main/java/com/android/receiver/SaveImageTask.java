/*
 * Saves the current crop on a background thread. It takes the cropped bitmap, scales it to the
 * target size, writes it as a PNG in a per-package folder under screenlock, and posts a
 * SendResultTask with the file path to the main thread. On any failure it only dismisses the
 * progress dialog, on the main thread.
 */
package com.android.receiver;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SaveImageTask implements Runnable {
	final SaveClickListener listener;
	private final ProgressDialog progressDialog;

	SaveImageTask(SaveClickListener listener,
			ProgressDialog progressDialog) {
		this.listener = listener;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = listener.activity.cropView.getCroppedImage();

			File bitmapDir = new File(Environment.getExternalStorageDirectory(),
			"screenlock/" + listener.activity.getPackageName());

			if(!bitmapDir.exists()) {
				bitmapDir.mkdirs();
			}
			String picName = System.currentTimeMillis() + ".png";
			File bitmapFile = new File(bitmapDir, picName);

			try {
				float width = bitmap.getWidth();
				float height = bitmap.getHeight();
				// scale the cropped image to the requested target size
				Matrix matrix = new Matrix();
				// The scale factors make the output exactly targetWidth x targetHeight; for a 540
				// x 960 crop and a 720 x 1280 target, both factors are 1.333.
				matrix.postScale(listener.activity.targetWidth / width,
						listener.activity.targetHeight / height);
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				// createBitmap can return the source itself when nothing changes, so the source is
				// recycled only when a new bitmap was made.
				if(scaledBitmap != bitmap) {
					bitmap.recycle();
					System.gc();
				}
				bitmapFile.createNewFile();
				FileOutputStream out = new FileOutputStream(bitmapFile);
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				scaledBitmap.recycle();
				System.gc();

			} catch(FileNotFoundException e2) {
				e2.printStackTrace();
				// The exception is rethrown so the outer catch skips sending a result and closes
				// the dialog.
				throw e2;
			} catch(IOException e3) {
				e3.printStackTrace();
				throw e3;
			}

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", 4);
				jsonObject.put("path", bitmapFile.getPath());
				if(!TextUtils.isEmpty(listener.activity.position)) {
					jsonObject.put("position", listener.activity.position);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


			listener.activity.runOnUiThread(new SendResultTask(this, jsonObject, progressDialog));
			
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing was saved, so no result is sent; the dialog closes and confirm can be
			// tapped again.
			listener.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}
}
