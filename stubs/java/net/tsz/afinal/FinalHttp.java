/*
 * Stand-in for afinal's FinalHttp (afinal is not served): GET and download over
 * HttpURLConnection, which follows the JVM's proxy setting.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

	/** GETs url with params as its query; the body reaches onSuccess as a String. */
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		new HttpHandler<T>(full, null, false, callBack).start();
	}

	/**
	 * Downloads url into target; with isResume an existing target is continued with a Range
	 * request. A 416 reply (nothing left to send) reaches onFailure with errorNo 416.
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		return new HttpHandler<File>(url, target, isResume, callBack).start();
	}
}
