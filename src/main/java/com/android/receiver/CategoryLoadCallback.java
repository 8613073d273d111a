/*
 * Handles the reply to the category request sent by SettingView.loadBackgrounds. On success it
 * parses the categories into the view, builds a hidden horizontal progress bar for later wallpaper
 * changes, builds the panel through mainView.load() and drops the spinner. On any failure, a parse
 * error included, it detaches the whole overlay from its parent.
 */
package com.android.receiver;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.tsz.afinal.http.AjaxCallBack;

class CategoryLoadCallback extends AjaxCallBack<String> {
    final SettingView settingView;

    CategoryLoadCallback(SettingView view) {
        settingView = view;
    }

    @Override
    public void onSuccess(String s) {
        try {
            // Must run first: load() reads categoryCount, imageMap and currentCategory, which this
            // call fills.
            settingView.parseCategories(s);
            settingView.progressBar = new ProgressBar(
                    settingView.context, null,
                    android.R.attr.progressBarStyleHorizontal);
            // The bar starts spinning and hidden at the panel's bottom edge; a thumbnail tap shows
            // it, and progress reports then switch it to a 0 to 100 percentage.
            settingView.progressBar.setIndeterminate(true);
            settingView.progressBar.setMax(100);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY);
            lp.gravity = Gravity.BOTTOM;
            lp.setMargins(0, 0, 0, 0);
            settingView.progressBar.setLayoutParams(lp);
            settingView.progressBar.setPadding(0, 0, 0, 0);
            settingView.progressBar.setVisibility(View.GONE);
            settingView.addView(settingView.progressBar);
            // progressBar is assigned above, before load() sets loaded, so loadBackgrounds'
            // show-again branch never meets a null progressBar.
            settingView.mainView.load();
            try {
                // Clearing loading lets dispatchTouchEvent pass touches to the panel again.
                settingView.loading = false;
                settingView.removeView(settingView.loadingBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed parse or build would leave a half-filled panel, so the overlay is removed
            // instead; a null parent ends in the catch.
            try {
                settingView.loading = false;
                ((ViewGroup) settingView.getParent()).removeView(settingView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        try {
            settingView.loading = false;
            ((ViewGroup) settingView.getParent()).removeView(settingView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
