package com.android.receiver;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * An auto-download: the finished file (or, on a 416 reply, the file that was already whole) takes
 * its final name and counts towards the day's downloads.
 */
class PreloadCallBack extends AjaxCallBack<File> {
    final PicWallpaperUtil picUtil;
    private final File imgFile;
    private final ImgData imgData;
    private final String type;
    private final String tag;

    PreloadCallBack(PicWallpaperUtil util, File file, ImgData data, String picType, String downloadTag) {
        picUtil = util;
        imgFile = file;
        imgData = data;
        type = picType;
        tag = downloadTag;
    }

    @Override
    public void onSuccess(File result) {
        handleDownloaded(result);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (errorNo == 416) {
            handleDownloaded(new File(tag));
        }
    }

    public void handleDownloaded(File file) {
        picUtil.downloadCount++;
        file.renameTo(imgFile);
        picUtil.downloadMap.remove(imgData.getLarge_img());
        if (type.equals(picUtil.autoChangeType)) {
            picUtil.pathList.add(imgFile.getPath());
        }
    }
}
