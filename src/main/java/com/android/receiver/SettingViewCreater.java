/*
 * Static factory building a SettingView from two contexts and a package name; also holds the
 * "settingView" action constant.
 */
package com.android.receiver;

import android.content.Context;

public class SettingViewCreater {

    public SettingViewCreater() {
    }

    public static final String ACTION_SETTING_VIEW = "settingView";

    public static SettingView createSettingView(Context context, Context theme, String pack) {
        return new SettingView(context, theme, pack);
    }

}
