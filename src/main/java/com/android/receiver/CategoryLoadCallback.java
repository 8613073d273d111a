package com.android.receiver;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles the category list. A parse error, any exception from load, or a network failure removes
 * the whole overlay.
 */
class CategoryLoadCallback extends AjaxCallBack<String> {
    final SettingView outer;

    CategoryLoadCallback(SettingView view) {
        outer = view;
    }

    @Override
    public void onSuccess(String s) {
        try {
            outer.parseCategories(s);
            // progressBar is created only here. Image clicks and loadBackgrounds's reshow branch
            // both use it.
            outer.progressBar = new ProgressBar(
                    outer.context, null,
                    android.R.attr.progressBarStyleHorizontal);
            outer.progressBar.setIndeterminate(true);
            outer.progressBar.setMax(100);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY);
            lp.gravity = Gravity.BOTTOM;
            lp.setMargins(0, 0, 0, 0);
            outer.progressBar.setLayoutParams(lp);
            outer.progressBar.setPadding(0, 0, 0, 0);
            outer.progressBar.setVisibility(View.GONE);
            outer.addView(outer.progressBar);
            // Runs after parsing and after progressBar exists, since load and its click handlers
            // need both.
            outer.mainView.load();
            try {
                outer.loading = false;
                outer.removeView(outer.loadingBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                outer.loading = false;
                ((ViewGroup) outer.getParent()).removeView(outer);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        try {
            outer.loading = false;
            ((ViewGroup) outer.getParent()).removeView(outer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
