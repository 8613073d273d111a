/*
 * Finishes one on-demand picture download started by PicWallpaperUtil.changePic, working directly
 * on that shared PicWallpaperUtil. The finished temporary file is renamed to imgFile and the URL's
 * entry is dropped from downloadMap. The caller is then told through onSuccessed, and the file
 * joins pathList when picType matches the current auto-change type. Download progress goes to
 * PicChangeCallBack as a percentage, and errors other than 416 become onChangeFailed.
 */
package com.android.receiver;

import android.content.Context;

import com.android.receiver.PicUtil.PicChangeCallBack;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadCallBack extends AjaxCallBack<File> {
    final PicWallpaperUtil picUtil;
    private final File imgFile;
    private final ImgData imgData;
    private final Context viewContext;
    private final String packageName;
    private final PicChangeCallBack callBack;
    private final PicType picType;
    private final String tag;

    DownloadCallBack(PicWallpaperUtil util, File file, ImgData data, Context context, String pack, PicChangeCallBack changeCallBack, PicType type, String downloadTag) {
        picUtil = util;
        imgFile = file;
        imgData = data;
        viewContext = context;
        packageName = pack;
        callBack = changeCallBack;
        picType = type;
        tag = downloadTag;
    }

    @Override
    public void onSuccess(File result) {
        handleDownloaded(result);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // An HTTP 416 (Range Not Satisfiable) reply is treated as success. The temporary file
        // named by tag is taken as complete and moved into place.
        if (errorNo == 416) {
            new File(tag).renameTo(imgFile);

            if (picType.getType().equals(picUtil.autoChangeType)) {
                picUtil.pathList.add(imgFile.getPath());
            }

            picUtil.downloadMap.remove(imgData.getLarge_img());
            picUtil.onSuccessed(viewContext, packageName, imgFile, callBack);
        } else {
            // Other errors leave the downloadMap entry in place; the next request for this URL
            // cancels and removes it.
            callBack.onChangeFailed();
        }
    }

    @Override
    public void onLoading(long count, long current) {
        // The percentage is computed in long arithmetic before the cast. For example, 250 of 1000
        // bytes gives 25.
        callBack.onChanging((int) (100L * current / count));
    }

    /**
     * Follows the same steps as the 416 branch, but renames the file the library handed back
     * instead of the tag path.
     */
    public void handleDownloaded(File file) {
        file.renameTo(imgFile);
        picUtil.downloadMap.remove(imgData.getLarge_img());
        picUtil.onSuccessed(viewContext, packageName, imgFile, callBack);

        if (picType.getType().equals(picUtil.autoChangeType))
            picUtil.pathList.add(imgFile.getPath());
    }
}
