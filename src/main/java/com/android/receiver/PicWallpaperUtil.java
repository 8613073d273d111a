/*
 * Keeps lock-screen background pictures under external storage in screenlock/<own package>/<type>
 * and switches between them by broadcast. One shared instance holds the auto-change settings
 * stored in SharedPreferences, pathList of saved paths of the auto-change type, and downloadMap of
 * running downloads keyed by URL. On-demand downloads finish in DownloadCallBack, which updates
 * the package-visible fields directly. Background downloads go through PreloadCallBack, and the
 * picture list arrives through ImgListCallBack into readTypeData.
 */
package com.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.android.receiver.PicUtil.PicChangeCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicWallpaperUtil {

    private File saveDir;
    private static PicWallpaperUtil mInstance;
    private boolean isAutoChange;
    private String curPicPath = "";
    /**
     * DownloadCallBack compares against this to decide whether a finished file joins pathList.
     */
    String autoChangeType;
    private String fileSaveDirPath;
    ArrayList<String> pathList;
    /**
     * Day of year of the current download window; autoDownload resets downloadCount when today
     * differs.
     */
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    private List<ImgData> imgDatas;
    /**
     * Count of background saves for the current day; autoDownload stops at 5.
     */
    int downloadCount;
    HashMap<String, HttpHandler<File>> downloadMap = new HashMap<>();

    /**
     * Creates the save folder, replacing a plain file with that name. It then reads isAutoChange
     * and autoChangeType from the preferences file named packageName and scans the saved type's
     * folder with InitImageFilter when it exists.
     */
    private PicWallpaperUtil(Context context, String packageName) {
        saveDir = new File(Environment.getExternalStorageDirectory(), "screenlock" + File.separator + context.getPackageName());

        if (!this.saveDir.exists())
            this.saveDir.mkdirs();
        else if (!this.saveDir.isDirectory()) {
            this.saveDir.delete();
            this.saveDir.mkdirs();
        }

        this.isAutoChange = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getBoolean("isAutoChange", false);
        this.autoChangeType = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("autoChangeType", "");
        this.fileSaveDirPath = this.saveDir.getAbsolutePath();
        this.pathList = new ArrayList<>();

        if (!TextUtils.isEmpty(this.autoChangeType)) {
            File typeSaveDir = new File(this.saveDir, this.autoChangeType);

            if ((typeSaveDir.exists()) && (typeSaveDir.isDirectory())) {
                typeSaveDir.listFiles(new InitImageFilter(this));
            }
        }
    }

    /**
     * Builds the instance on the first call only; later calls return it and ignore both contexts.
     */
    public static PicWallpaperUtil getInstance(Context viewContext, Context resContext) {
        if (mInstance == null)
            mInstance = new PicWallpaperUtil(viewContext, resContext.getPackageName());

        return mInstance;
    }

    public boolean isAutoChange() {
        return isAutoChange;
    }

    /**
     * Replaces both settings and always empties pathList, rescanning only when auto-change is on
     * and type is non-empty. commit writes the preferences synchronously.
     */
    public void setAutoChange(Context context, String packageName, boolean autoChange, String type) {
        isAutoChange = autoChange;
        autoChangeType = type;
        pathList = new ArrayList<>();

        if ((autoChange) && (!TextUtils.isEmpty(type))) {
            File typeSaveDir = new File(this.saveDir, type);

            if ((typeSaveDir.exists()) && (typeSaveDir.isDirectory())) {
                typeSaveDir.listFiles(new InitImageFilter(this));
            }
        }

        context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putBoolean("isAutoChange", autoChange).putString("autoChangeType", type).commit();
    }

    public String getAutoChangeType() {
        return this.autoChangeType;
    }

    /**
     * Random pick excluding the current picture, with one extra slot meaning "none". Example: with
     * pathList [x, y] and curPicPath x, x is removed, leaving [y], and size is 2. Index 1 selects
     * "" and index 0 selects y, and x is appended back, giving [y, x]. When curPicPath is "", no
     * extra slot exists, so a file is always chosen.
     */
    public void changePic(Context context, String packageName) {
        if (this.pathList.size() >= 1) {
            String oldPath = this.curPicPath;
            boolean removed = this.pathList.remove(this.curPicPath);
            int size;
            if (TextUtils.isEmpty(this.curPicPath))
                size = this.pathList.size();
            else {
                size = this.pathList.size() + 1;
            }
            int index = new Random().nextInt(size);

            if (index == this.pathList.size()) {
                this.curPicPath = "";
            } else {
                this.curPicPath = this.pathList.get(index);
            }

            // A missing file is dropped from the pool but its path is still broadcast.
            if ((!TextUtils.isEmpty(this.curPicPath)) && (!new File(this.curPicPath).exists()))
                this.pathList.remove(this.curPicPath);

            changePic(context, packageName, this.curPicPath);

            if (removed)
                this.pathList.add(oldPath);
        }
    }

    /**
     * Broadcast restricted to this app's package, carrying the target package and a JSON message
     * with type 4 and the path.
     */
    private void changePic(Context context, String packageName, String path) {
        Intent intent = new Intent("com.ralvavex.screen.start.theme.postsetting");
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", packageName);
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
     * Shows one picture at once if its file is saved; otherwise it downloads to the final path
     * plus "ing" and finishes in DownloadCallBack. A running download of the same URL is cancelled
     * and replaced first.
     */
    public void changePic(Context context, String packageName, PicType picType, ImgData imgData, PicChangeCallBack callBack) {
        if (this.downloadMap.containsKey(imgData.getLarge_img())) {
            this.downloadMap.get(imgData.getLarge_img()).cancel(true);
            this.downloadMap.remove(imgData.getLarge_img());
        }

        // Text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg"; a URL with no "/" is used
        // whole.
        String imgName = imgData.getLarge_img().substring(imgData.getLarge_img().lastIndexOf("/") + 1);
        File typeDir = new File(this.saveDir, picType.getType());

        if (!typeDir.exists())
            typeDir.mkdirs();
        else if (!typeDir.isDirectory()) {
            typeDir.delete();
            typeDir.mkdirs();
        }

        File imgFile = new File(typeDir, imgName);

        if (imgFile.exists()) {
            onSuccessed(context, packageName, imgFile, callBack);
        } else {
            String tag = imgFile.getPath() + "ing";

            FinalHttp http = new FinalHttp();

            HttpHandler<File> handler = http.download(imgData.getLarge_img(), imgFile.getPath() + "ing", true, new DownloadCallBack(this, imgFile, imgData, context, packageName, callBack, picType, tag));

            this.downloadMap.put(imgData.getLarge_img(), handler);
        }
    }

    /**
     * Saves one random picture of the auto-change type per call, at most 5 a day. With no list
     * held, this call only requests it, and a later call downloads.
     */
    public void autoDownload() {
        if ((!this.isAutoChange) || (TextUtils.isEmpty(this.autoChangeType)))
            return;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        if (this.day != today) {
            this.day = today;
            this.downloadCount = 0;
        }

        if (this.downloadCount >= 5) {
            return;
        }

        if ((this.imgDatas == null) || (this.imgDatas.size() == 0)) {
            requestImgData();
        } else {
            int index = 0;

            try {
                index = new Random().nextInt(this.imgDatas.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadPic(this.autoChangeType, this.imgDatas.get(index));
        }
    }

    /**
     * Requests page 0 of 18 pictures of the auto-change type in the device language; the reply is
     * handled by ImgListCallBack.
     */
    private void requestImgData() {
        AjaxParams params = new AjaxParams();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("type", this.autoChangeType);
        params.put("page_size", "18");
        params.put("page_num", "0");
        FinalHttp http = new FinalHttp();
        http.get("http://data.picserver.example/Lockscreen/backgroundDetail", params, new ImgListCallBack(this));
    }

    /**
     * Expects {"data":{"imgs":[{img_id, large_img, small_img}, ...]}}. Any missing key throws
     * before imgDatas is replaced, so the old list survives.
     */
    void readTypeData(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject data = jsonObject.getJSONObject("data");
        JSONArray imgArray = data.getJSONArray("imgs");
        ArrayList<ImgData> list = new ArrayList<>();
        for (int i = 0; i < imgArray.length(); i++) {
            JSONObject imgJsonObject = imgArray.getJSONObject(i);
            ImgData imageItem = new ImgData();
            imageItem.setImg_id(imgJsonObject.getInt("img_id"));
            imageItem.setLarge_img(imgJsonObject.getString("large_img"));
            imageItem.setSmall_img(imgJsonObject.getString("small_img"));
            list.add(imageItem);
        }
        imgDatas = list;
    }

    /**
     * Background save finished by PreloadCallBack. A file already on disk ends the call with no
     * download and no broadcast.
     */
    public void downloadPic(final String type, final ImgData imageItem) {
        HttpHandler<File> handler;
        if (downloadMap.containsKey(imageItem.getLarge_img())) {
            handler = downloadMap.get(imageItem.getLarge_img());
            handler.cancel(true);
            downloadMap.remove(imageItem.getLarge_img());
        }
        String imgName = imageItem.getLarge_img().substring(imageItem.getLarge_img().lastIndexOf("/") + 1);
        File typeDir = new File(this.saveDir, type);

        if (!typeDir.exists())
            typeDir.mkdirs();
        else if (!typeDir.isDirectory()) {
            typeDir.delete();
            typeDir.mkdirs();
        }

        final File imgFile = new File(typeDir, imgName);

        if (imgFile.exists()) return;

        FinalHttp http = new FinalHttp();
        final String tag = imgFile.getPath() + "ing";

        handler = http.download(imageItem.getLarge_img(), imgFile.getPath() + "ing", true, new PreloadCallBack(this, imgFile, imageItem, type, tag));

        downloadMap.put(imageItem.getLarge_img(), handler);
    }

    /**
     * Skips everything, including onChangeFailed, when no change is needed. Otherwise it
     * broadcasts, records the path as current for changePic's random pick, and reports success.
     */
    void onSuccessed(Context context, String packageName, File imgFile, PicChangeCallBack callBack) {
        if (callBack.isNeedChange()) {
            changePic(context, packageName, imgFile.getPath());
            this.curPicPath = imgFile.getPath();
            callBack.onChangeSuccess();
        }
    }

    /**
     * Lets a caller provide the list, so autoDownload picks from it without a request.
     */
    public void setImgDatas(List<ImgData> imgDatas) {
        this.imgDatas = imgDatas;
    }
}
