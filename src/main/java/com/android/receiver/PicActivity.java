/*
 * Lets the user choose or shoot a picture, crop it at the target's aspect ratio and save it.
 * onCreate reads the target width, height and optional position from the "detail" JSON extra and
 * shows the choice dialog. ChoiceClickListener launches the camera or picker, and onActivityResult
 * decodes the returned image into bitmap and shows it. The listener classes read and write the
 * package-private fields cropView, targetWidth, targetHeight, position and photoPath. Any
 * exception during create or result handling finishes the activity.
 */
package com.android.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import com.cc.theme.doge.R;
import com.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONObject;

public class PicActivity extends Activity{

	/**
	 * This is the one decoded image shown in cropView; it is recycled before each replacement and
	 * on destroy.
	 */
	private Bitmap bitmap = null;
	CropImageView cropView;
	private Button confirmButton ;
	private Button rotateButton;

	int targetWidth;
	int targetHeight;
	
	String position;

	/**
	 * This is the camera output path set by ChoiceClickListener; it is cleared after a full-size
	 * decode.
	 */
	String photoPath;

	private AlertDialog choiceDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The dialog is dismissed again here in case it is still showing; a failure to dismiss
			// is only logged.
			if(choiceDialog != null){
				try {
					choiceDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if(resultCode == RESULT_OK) {
				// image picked from the gallery
				if(requestCode == 998) {
					Uri originalUri = data.getData();

					ContentResolver resolver = getContentResolver();
					try {
						if(bitmap != null) {
							bitmap.recycle();
							System.gc();
						}
						// The decode takes two passes: the first reads only the dimensions, which
						// sampleSize uses to pick the step for the real decode. The stream is
						// opened a second time because the first pass consumes it.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						InputStream in = resolver.openInputStream(originalUri);
						BitmapFactory.decodeStream(in, null, options);
						in.close();
						options.inSampleSize = sampleSize(options);
						options.inJustDecodeBounds = false;
						in = resolver.openInputStream(originalUri);
						bitmap = BitmapFactory.decodeStream(in, null, options);
						in.close();
						cropView.setImageBitmap(bitmap);
						final ProgressDialog progressDialog = new ProgressDialog(PicActivity.this);
						progressDialog.show();
						// The target ratio is put in percent form: for 720 x 1280 this is 72000 /
						// 1280 = 56, giving a 56:100 frame. A zero height throws here, and the
						// outer catch finishes the activity.
						int xRatio = targetWidth * 100 / targetHeight;
						new Handler().postDelayed(new AspectRatioRunnable(PicActivity.this, progressDialog, xRatio), 1000);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						finish();
					}
				// photo taken with the camera
				} else if(requestCode == 888) {

					if(bitmap != null) {
						bitmap.recycle();
						System.gc();
					}
					// When the field is empty, the path saved in preferences is used, and the
					// stored value is cleared so that it is read only once.
					if(TextUtils.isEmpty(photoPath)) {
						photoPath = getSharedPreferences("PicActivity", MODE_PRIVATE).getString("photoPath", "");
						getSharedPreferences("PicActivity", MODE_PRIVATE).edit().putString("photoPath", "").commit();
					}
					if(PicActivity.isHasSdcard() && !TextUtils.isEmpty(photoPath)) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(photoPath, options);
						options.inSampleSize = sampleSize(options);
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(photoPath, options);
						cropView.setImageBitmap(bitmap);
						final ProgressDialog progressDialog = new ProgressDialog(PicActivity.this);
						progressDialog.show();
						int xRatio = targetWidth * 100 / targetHeight;
						new Handler().postDelayed(new AspectRatioRunnable(PicActivity.this, progressDialog, xRatio), 1000);



						photoPath = null;
					} else {
						// With no file to read, the thumbnail bitmap from the intent's data extras
						// is shown instead.
						bitmap = (Bitmap)data.getExtras().get("data");
						cropView.setImageBitmap(bitmap);
						final ProgressDialog progressDialog = new ProgressDialog(PicActivity.this);
						progressDialog.show();
						int xRatio = targetWidth * 100 / targetHeight;
						new Handler().postDelayed(new AspectRatioRunnable(PicActivity.this, progressDialog, xRatio), 1000);
					}
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	/**
	 * Halves the decoded size while its shorter side still covers the target's longer side, so a
	 * full-resolution photo fits in memory and any crop still fills the target. For example, 4000
	 * x 3000 for 720 x 1280 decodes at a half, 2000 x 1500.
	 */
	int sampleSize(BitmapFactory.Options bounds) {
		int sampleSize = 1;
		// Each pass doubles the step, so the result stays a power of two, the form inSampleSize
		// takes.
		while (Math.min(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= Math.max(targetWidth, targetHeight)) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			
				
				
			
			setContentView(R.layout.activity_pic);
			cropView = findViewById(R.id.CropImageView);

			
			confirmButton = findViewById(R.id.button1);
			// A missing "detail" extra or a missing width or height throws, and the catch finishes
			// the activity; only position is optional.
			String json = getIntent().getStringExtra("detail");
			String pack = getIntent().getStringExtra("main_pack");
			JSONObject jsonObject = new JSONObject(json);
			targetWidth = jsonObject.getInt("width");
			targetHeight = jsonObject.getInt("height");
			try {
				position = jsonObject.getString("position");
			} catch (Exception e) {
				e.printStackTrace();
			}
			confirmButton.setOnClickListener(new SaveClickListener(PicActivity.this));


			rotateButton = findViewById(R.id.button2);
			rotateButton.setOnClickListener(new RotateClickListener(PicActivity.this));
			
			 choiceDialog = new AlertDialog.Builder(this)
			.setSingleChoiceItems(R.array.take_pic_arr, 0, new ChoiceClickListener(PicActivity.this)).setTitle(R.string.take_pic_title).create();

			// Outside taps don't dismiss the dialog, so the only way out without a choice is
			// cancelling, which finishes the activity.
			choiceDialog.setCanceledOnTouchOutside(false);
			choiceDialog.setOnCancelListener(new CancelListener(PicActivity.this));
			choiceDialog.show();





		}catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view drops its reference before the bitmap is recycled, so it does not draw a
		// recycled bitmap.
		cropView.setImageBitmap(null);
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}



}
