/*
 * Stand-in for afinal's AjaxCallBack (afinal is not served): what a request reports, always on
 * the main thread. Callers override only what they need.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the whole length, current what has arrived, both in bytes. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of a refused request, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
