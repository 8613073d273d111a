/*
 * Handles the reply to one "more images" request from requestDetailPage. It appends the parsed
 * images to the list of the category that asked, and refreshes the pager only if that category is
 * still shown. Both outcomes clear the loading flags and remove the spinner, so touches and
 * further requests resume.
 */
package com.android.receiver;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

class PageLoadCallback extends AjaxCallBack<String> {
    final SettingView settingView;
    private final PicType picType;
    private final List<ImgData> imgDatas;

    PageLoadCallback(SettingView view, PicType type, List<ImgData> list) {
        settingView = view;
        picType = type;
        imgDatas = list;
    }

    @Override
    public void onSuccess(String s) {
        try {
            // Cleared before parsing, so a bad reply still lets the next request go out.
            settingView.loadingMore = false;
            settingView.parsePageData(picType, imgDatas, s);
            // Compared by identity: a reply for a category the user has left only grows that
            // category's list, which shows when its tab is chosen again.
            if (picType == settingView.currentCategory) {
                settingView.adapter.notifyDataSetChanged();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            settingView.loading = false;
            settingView.removeView(settingView.loadingBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        try {
            settingView.loadingMore = false;
            settingView.loading = false;
            settingView.removeView(settingView.loadingBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
