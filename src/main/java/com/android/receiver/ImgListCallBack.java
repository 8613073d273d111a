package com.android.receiver;

import net.tsz.afinal.http.AjaxCallBack;

class ImgListCallBack extends AjaxCallBack {
    final PicWallpaperUtil picUtil;

    ImgListCallBack(PicWallpaperUtil util) {
        picUtil = util;
    }

    @Override
    public void onSuccess(Object result) {
        onListReceived((String) result);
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
