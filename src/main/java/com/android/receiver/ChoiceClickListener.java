/*
 * Handles a choice in the source dialog that PicActivity shows on create. Item 0 starts the
 * camera, item 1 opens an image picker, and item 2 broadcasts a result with an empty path and
 * finishes. Camera and picker results come back to PicActivity.onActivityResult under request
 * codes 888 and 998.
 */
package com.android.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	final PicActivity activity;

	ChoiceClickListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
			switch(which) {
			case 0:
				if(PicActivity.isHasSdcard()) {
					File screenlockDir = new File(Environment.getExternalStorageDirectory(), "screenlock");        
					if(!screenlockDir.exists()) {
						screenlockDir.mkdirs();
					}
					File cameraFile = new File(screenlockDir, System.currentTimeMillis() + ".png");
					activity.photoPath = cameraFile.getPath();
					// The path is also kept in preferences so that onActivityResult can recover it
					// when the field is empty on return from the camera.
					activity.getSharedPreferences("PicActivity", Context.MODE_PRIVATE).edit().putString("photoPath", activity.photoPath).commit();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to that file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
					activity.startActivityForResult(intent, 888);
				} else {

					// Without mounted external storage no output file is given, so the camera
					// returns only a small thumbnail in the result's data extras.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					activity.startActivityForResult(intent, 888);
				}
				break;
			case 1:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    
				intent.addCategory(Intent.CATEGORY_OPENABLE);    
				intent.setType("image/*");
				activity.startActivityForResult(Intent.createChooser(intent, ""), 998);
				
				break;
			case 2:
				JSONObject jsonObject = new JSONObject();
				try {
					// This is the same message shape SaveImageTask sends, but with an empty path.
					jsonObject.put("type", 4);
					jsonObject.put("path", "");
					if(!TextUtils.isEmpty(activity.position)) {
						jsonObject.put("position", activity.position);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					intent = new Intent("com.ralvavex.screen.start.theme.postsetting");
					intent.putExtra("packageName", activity.getPackageName());
					intent.putExtra("message", jsonObject.toString());
					activity.sendBroadcast(intent);
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {
			// Any failure while launching or broadcasting closes the dialog and ends the activity.
			e.printStackTrace();
			dialog.dismiss();
			activity.finish();
		}
	}
}
