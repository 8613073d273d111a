/*
 * Stand-in for the lock-screen app, which loads this theme and is not in this repo. It does the
 * host's part and no more: it starts the wallpaper server stand-in over a folder of sample
 * images (extra "wallpapers") and points the proxy setting at it, prints each result broadcast
 * the theme sends, adds the theme's settings overlay to its window and loads it, and starts the
 * theme's crop screen with the detail JSON it was given (extra "detail").
 */
package host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.receiver.PicActivity;
import com.android.receiver.SettingView;
import com.android.receiver.SettingViewCreater;

import java.io.File;
import java.io.IOException;

import server.WallpaperServer;

public class LockScreenHost extends Activity {
	public static final String ACTION = "com.ralvavex.screen.start.theme.postsetting";

	private WallpaperServer server;
	SettingView overlay;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("host received from " + intent.getStringExtra("packageName") + ": "
					+ intent.getStringExtra("message"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			server = new WallpaperServer(new File(getIntent().getStringExtra("wallpapers"))).start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		registerReceiver(receiver, new IntentFilter(ACTION));

		FrameLayout content = new FrameLayout(this);
		setContentView(content);
		overlay = SettingViewCreater.createSettingView(this, this, getPackageName());
		content.addView(overlay);
		overlay.loadBackgrounds();

		startActivity(new Intent(this, PicActivity.class).putExtra("detail", getIntent().getStringExtra("detail"))
				.putExtra("main_pack", getPackageName()));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		server.stop();
		super.onDestroy();
	}
}
