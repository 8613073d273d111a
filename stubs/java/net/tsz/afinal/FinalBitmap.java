/*
 * Stand-in for afinal's FinalBitmap (afinal is not served): loads an image URL on a worker thread
 * and shows it in an ImageView on the main thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(final ImageView imageView, String url) {
		final File cache = new File(context.getCacheDir(), "img" + url.hashCode());
		new FinalHttp().download(url, cache.getPath(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			}
		});
	}
}
