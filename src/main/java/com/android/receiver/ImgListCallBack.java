/*
 * Handles the reply to PicWallpaperUtil.requestImgData: the body goes to readTypeData, parse
 * errors are printed, and failures are ignored, so the stored picture list stays as it was.
 */
package com.android.receiver;

import net.tsz.afinal.http.AjaxCallBack;

class ImgListCallBack extends AjaxCallBack<String> {
    final PicWallpaperUtil picUtil;

    ImgListCallBack(PicWallpaperUtil util) {
        picUtil = util;
    }

    @Override
    public void onSuccess(String result) {
        onListReceived(result);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    public void onListReceived(String json) {
        try {
            picUtil.readTypeData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
