/*
 * Stand-in for afinal's HttpHandler (afinal is not served): one request running on a worker
 * thread, which reports to its callback on the main thread until it is cancelled.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHandler<T> implements Runnable {
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;
	private final String target;
	private final boolean isResume;
	private final AjaxCallBack<T> callBack;
	private volatile boolean cancelled;

	/** A GET whose body is the result when target is null, else a download into target. */
	public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.isResume = isResume;
		this.callBack = callBack;
	}

	public HttpHandler<T> start() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		WORKERS.execute(this);
		return this;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			File file = target == null ? null : new File(target);
			long done = file != null && isResume && file.exists() ? file.length() : 0;
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				fail(new IOException("HTTP " + status), status, connection.getResponseMessage());
				return;
			}
			if (status != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;
			}
			long count = done + connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = file == null ? new java.io.ByteArrayOutputStream()
					: new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0 && !cancelled;) {
					out.write(buffer, 0, n);
					done += n;
					final long current = done, total = Math.max(count, done);
					post(new Runnable() {
						public void run() {
							callBack.onLoading(total, current);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			@SuppressWarnings("unchecked")
			final T result = (T) (file == null ? out.toString() : file);
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(result);
				}
			});
		} catch (IOException e) {
			fail(e, 0, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(final Throwable t, final int errorNo, final String message) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, message);
			}
		});
	}

	private void post(final Runnable report) {
		MAIN.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					report.run();
				}
			}
		});
	}
}
