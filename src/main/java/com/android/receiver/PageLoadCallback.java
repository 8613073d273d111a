package com.android.receiver;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Appends to the captured category's list even after a tab switch. The pager refreshes only if
 * that category is still shown.
 */
class PageLoadCallback extends AjaxCallBack<String> {
    final SettingView outer;
    private final PicType picType;
    private final List imgDatas;

    PageLoadCallback(SettingView view, PicType type, List list) {
        outer = view;
        picType = type;
        imgDatas = list;
    }

    @Override
    public void onSuccess(String s) {
        try {
            // Cleared before parsing, so a bad reply does not block later page requests.
            outer.loadingMore = false;
            outer.parsePageData(picType, imgDatas, s);
            if (picType == outer.currentCategory) {
                outer.adapter.notifyDataSetChanged();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Runs even if parsing failed, so touches are unblocked.
        try {
            outer.loading = false;
            outer.removeView(outer.loadingBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        try {
            outer.loadingMore = false;
            outer.loading = false;
            outer.removeView(outer.loadingBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
