/*
 * Manages lock-screen background pictures saved under external storage in screenlock/<own
 * package>/<type>. One shared instance holds the auto-change settings kept in SharedPreferences,
 * pathList of saved paths for the auto-change type, and downloadMap of running downloads keyed by
 * image URL. changePic with an ImgData shows one picture, downloading it first if needed, and
 * reports progress through PicChangeCallBack. autoDownload fetches the picture list when none is
 * held and then saves up to five random pictures a day. autoChange picks a saved picture at
 * random, and each change is announced by a broadcast carrying a JSON message to the app's own
 * package.
 */
package com.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUtil {
	private static final String TAG = "PicUtil";
	 private static final String PAGE_URL = "http://data.picserver.example/Lockscreen/backgroundDetail";
     private static final int MAX_DOWNLOAD_COUNT = 5;
     
	private File saveDir;
	private static PicUtil mInstance;
	private boolean isAutoChange;
	/**
	 * Path last shown; "" means no current picture, which changes how autoChange sizes its random
	 * pick.
	 */
	private String curPicPath = "";
	private String autoChangeType;
	private String fileSaveDirPath;
	/**
	 * Pool for autoChange: saved image paths of autoChangeType. It is rebuilt from disk at
	 * construction and in setAutoChange, and it grows as downloads of that type finish.
	 */
	private ArrayList<String> pathList;
	/**
	 * Day of year of the current download window; autoDownload resets downloadCount when today
	 * differs.
	 */
	private int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
     private List<ImgData> imgDatas;
     /**
      * Pictures saved today by autoDownload; only the callbacks in downloadPic raise it.
      */
     private int downloadCount;
     
	/**
	 * Running downloads by image URL, so a new request for the same URL cancels the old one.
	 * Entries are removed when a download completes.
	 */
	private HashMap<String, HttpHandler<File>> downloadMap = new HashMap<String, HttpHandler<File>>();

	/**
	 * Creates the save folder, replacing a plain file with the same name. Then it loads the two
	 * settings from the preferences file named pack and fills pathList from the saved type's
	 * folder if that folder exists.
	 */
	private PicUtil(Context context, String pack) {
		saveDir = new File(Environment.getExternalStorageDirectory(),
				"screenlock" + File.separator + context.getPackageName());
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		} else if (!saveDir.isDirectory()) {
			saveDir.delete();
			saveDir.mkdirs();
		}
		isAutoChange = context.getSharedPreferences(pack, Context.MODE_PRIVATE)
				.getBoolean("isAutoChange", false);
		autoChangeType = context.getSharedPreferences(pack, Context.MODE_PRIVATE)
				.getString("autoChangeType", "");
		fileSaveDirPath = saveDir.getAbsolutePath();
		pathList = new ArrayList<>();
		if (!TextUtils.isEmpty(autoChangeType)) {
			File file = new File(saveDir, autoChangeType);
			if (file.exists() && file.isDirectory()) {
				// listFiles is called only for the filter's side effect of adding matching paths
				// to pathList; the returned array is not used. The test runs on the lowercased
				// path, so "A.JPG" and "b.jpeg" both count.
				file.listFiles(new FileFilter() {
					
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							String path = pathname.getPath().toLowerCase();
							if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
								pathList.add(pathname.getPath());
								return true;
							}
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Builds the instance on the first call only; later calls return it and ignore both arguments.
	 * Preferences are named after the package of other, while the save folder uses the package of
	 * context.
	 */
	public  static PicUtil getInstance(Context context, Context other) {
		if (mInstance == null) {
			mInstance = new PicUtil(context, other.getPackageName());
		}
		return mInstance;
	}

	public boolean isAutoChange() {
		return isAutoChange;
	}

	/**
	 * Replaces both settings and always empties pathList. The list is refilled only when
	 * auto-change is on and type is non-empty, and commit writes the preferences synchronously.
	 */
	public void setAutoChange(Context context, String pack, boolean autoChange, String type) {
		this.isAutoChange = autoChange;
		autoChangeType = type;
		pathList = new ArrayList<>();
		if (autoChange && !TextUtils.isEmpty(type)) {
			File file = new File(saveDir, type);
			if (file.exists() && file.isDirectory()) {
				file.listFiles(new FileFilter() {
					
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							String path = pathname.getPath().toLowerCase();
							if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
								pathList.add(pathname.getPath());
								return true;
							}
						}
						return false;
					}
				});
			}
		} 
		context.getSharedPreferences(pack, Context.MODE_PRIVATE)
				.edit().putBoolean("isAutoChange", autoChange).putString("autoChangeType", type)
				.commit();
	}
	public String getAutoChangeType() {
		return autoChangeType;
	}
	/**
	 * Picks a random saved picture other than the current one, or none. Example: with pathList [a,
	 * b, c] and curPicPath b, b is removed and size is 2 + 1 = 3. Index 2 equals pathList.size()
	 * and selects "", while 0 or 1 select a or c; b is then appended, giving [a, c, b]. With no
	 * current picture, a file is always chosen, and with only b in the pool the sole choice is "".
	 */
	public void autoChange(Context context,String pack) {
		if(pathList.size() < 1)
			return;
		String oldPicPath = curPicPath;
		boolean needAdd = pathList.remove(curPicPath); 
		Random random = new Random();
		int size = TextUtils.isEmpty(curPicPath) ? pathList.size() : pathList.size() + 1;
		int index = random.nextInt(size);
		if (index == pathList.size()) {
			curPicPath = "";
		} else {
			curPicPath = pathList.get(index);
		}
		// A chosen path whose file is gone is dropped from the pool but is still broadcast.
		if (!TextUtils.isEmpty(curPicPath) && !new File(curPicPath).exists()) {
			pathList.remove(curPicPath);
		}
		changePic(context, pack, curPicPath);
		if (needAdd) {
			pathList.add(oldPicPath);
		}
	}
	/**
	 * Sends the change as a broadcast restricted to this app's package, carrying the target
	 * package and a JSON message with type 4 and the path.
	 */
	private void changePic(Context context, String pack, String path) {
        Intent intent = new Intent("com.ralvavex.screen.start.theme.postsetting");
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", pack);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 4);
            jsonObject.put("path", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("message", jsonObject.toString());
        context.sendBroadcast(intent);
	}
	/**
	 * Shows one picture, downloading it first when it is not saved. The file name is the URL text
	 * after the last "/", so "a/b/c.jpg" gives "c.jpg", stored in the type's folder. A file
	 * already saved is shown at once with no network call.
	 */
	public void changePic(Context context, String pack, PicType type, ImgData data,
			PicChangeCallBack callBack) {
		if (downloadMap.containsKey(data.getLarge_img())) {
			downloadMap.get(data.getLarge_img()).cancel(true);
			downloadMap.remove(data.getLarge_img());
		}
		String name = data.getLarge_img().substring(
				data.getLarge_img().lastIndexOf("/") + 1);
		final File typeDir = new File(saveDir, type.getType()); 
		if (!typeDir.exists()) {
			typeDir.mkdirs();
		} else if (!typeDir.isDirectory()) {
			typeDir.delete();
			typeDir.mkdirs();
		}
		final File imgFile = new File(typeDir, name);
		if (imgFile.exists()) {
			onSuccessed(context, pack, imgFile, callBack);
		} else {
			// The download writes to the final path plus "ing" and is renamed only once it
			// completes, so the exists check above sees finished pictures only.
			final String tag = imgFile.getPath() + "ing";
			FinalHttp http = new FinalHttp();
			HttpHandler<File> handler = http.download(data.getLarge_img(), imgFile.getPath()
					+ "ing", true, new AjaxCallBack<File>() {

						@Override
						public void onLoading(long count, long current) {
							// Integer percentage, e.g. current 300 of count 600 gives 50.
							callBack.onChanging((int) (current * 100 / count));
						}

						@Override
						public void onSuccess(File f) {
							f.renameTo(imgFile);
							downloadMap.remove(data.getLarge_img());
							onSuccessed(context, pack, imgFile, callBack);
							if (type.getType().equals(autoChangeType)) {
								pathList.add(imgFile.getPath());
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// A 416 reply is read as the temporary file already holding the whole
							// picture, so it is moved into place and handled like success.
							if (errorNo == 416) {
								new File(tag).renameTo(imgFile);
								if (type.getType().equals(autoChangeType)) {
									pathList.add(imgFile.getPath());
								}
								downloadMap.remove(data.getLarge_img());
								onSuccessed(context, pack, imgFile, callBack);
							} else {
								// Any other error reports failure and keeps the downloadMap entry,
								// which the next request for this URL cancels and removes.
								callBack.onChangeFailed();
							}
						}
					});
			downloadMap.put(data.getLarge_img(), handler);
		}
	}
	
    /**
     * Saves one random picture of the auto-change type per call, at most MAX_DOWNLOAD_COUNT a day.
     * When no picture list is held yet, this call only requests the list and a later call
     * downloads.
     */
    public void autoDownload() {
        if (!isAutoChange || TextUtils.isEmpty(autoChangeType)) {
        	return;
        }
        final int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (day != nowDay) {
            day = nowDay;
            downloadCount = 0;
        }
        if (downloadCount >= MAX_DOWNLOAD_COUNT) {
            return;
        }
        if (imgDatas == null || imgDatas.size() == 0) {
            requestImgData();
            return;
        }
        int index = 0;
        try {
            index = new Random().nextInt(imgDatas.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadPic(autoChangeType, imgDatas.get(index));
    }
	/**
	 * Asks the server for page 0 of 18 pictures of the auto-change type in the device language.
	 * Failures are ignored, so imgDatas stays unset and the next autoDownload asks again.
	 */
	private void requestImgData() {
		AjaxParams params = new AjaxParams();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("type", autoChangeType);
        params.put("page_size", "18");
        params.put("page_num", "0");
        FinalHttp http = new FinalHttp();
        http.get(PAGE_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    readTypeData(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
	}
    /**
     * Expects {"data":{"imgs":[{img_id, large_img, small_img}, ...]}}. A missing key throws before
     * imgDatas is replaced, so the old list survives. An empty imgs array stores an empty list,
     * which makes autoDownload request again.
     */
    private void readTypeData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        JSONArray imgArray = dataObject.getJSONArray("imgs");
        ArrayList<ImgData> imgdatas = new ArrayList<ImgData>();
        for (int j = 0; j < imgArray.length(); j++) {
            JSONObject imgJsonObject = imgArray.getJSONObject(j);
            ImgData item = new ImgData();
            item.setImg_id(imgJsonObject.getInt("img_id"));
            item.setLarge_img(imgJsonObject.getString("large_img"));
            item.setSmall_img(imgJsonObject.getString("small_img"));
            imgdatas.add(item);
        }
        imgDatas = imgdatas;
    }
    /**
     * Background save with no caller to notify: a file already on disk ends the call, nothing is
     * broadcast, and pathList grows only if type still equals autoChangeType when the download
     * finishes.
     */
    public void downloadPic(final String type, final ImgData data) {
        if (downloadMap.containsKey(data.getLarge_img())) {
            downloadMap.get(data.getLarge_img()).cancel(true);
            downloadMap.remove(data.getLarge_img());
        }
        String name = data.getLarge_img().substring(data.getLarge_img().lastIndexOf("/") + 1);
        File typeDir = new File(saveDir, type);
        if (!typeDir.exists()) {
            typeDir.mkdirs();
        } else if (!typeDir.isDirectory()) {
            typeDir.delete();
            typeDir.mkdirs();
        }
        final File imgFile = new File(typeDir, name);
        if (imgFile.exists()) {
            return;
        }
        FinalHttp http = new FinalHttp();
        final String tag = imgFile.getPath() + "ing";
        HttpHandler<File> handler = http.download(data.getLarge_img(), imgFile.getPath() + "ing", true,
                new AjaxCallBack<File>() {

                    @Override
                    public void onSuccess(File f) {
                        // Both successful and 416-completed downloads count toward the daily cap;
                        // other failures do not.
                        downloadCount++;
                        f.renameTo(imgFile);
                        downloadMap.remove(data.getLarge_img());
                        if (type.equals(autoChangeType)) {
                            pathList.add(imgFile.getPath());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (errorNo == 416) {
                        	downloadCount++;
                            new File(tag).renameTo(imgFile);
                            downloadMap.remove(data.getLarge_img());
                            if (type.equals(autoChangeType)) {
                                pathList.add(imgFile.getPath());
                            }
                        }
                    }
                });
        downloadMap.put(data.getLarge_img(), handler);
    }

    /**
     * Does nothing, not even onChangeFailed, when the callback says no change is needed. Otherwise
     * it broadcasts the path, records it as current for autoChange, and reports success.
     */
    private void onSuccessed(Context context, String pack, File imgFile,
			PicChangeCallBack callBack) {
		if (callBack.isNeedChange()) {
			changePic(context, pack, imgFile.getPath());
			curPicPath = imgFile.getPath();
			callBack.onChangeSuccess();
		}
	}
	/**
	 * Implemented by callers of changePic. onChanging receives a 0–100 percentage, and
	 * isNeedChange is asked only once the picture is on disk.
	 */
	public interface PicChangeCallBack {
		public void onChanging(int progress);

		public void onChangeSuccess();

		public void onChangeFailed();

		public boolean isNeedChange();
	}

	/**
	 * Supplies the picture list directly, so autoDownload can pick from it without a request.
	 */
	public void setImgDatas(List<ImgData> imgDatas) {
		this.imgDatas = imgDatas;
	}
}
