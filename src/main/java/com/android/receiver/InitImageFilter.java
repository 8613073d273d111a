package com.android.receiver;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists a category folder into PicWallpaperUtil's pathList: each jpg, png or jpeg file is added
 * and accepted.
 */
class InitImageFilter implements FileFilter {
    final PicWallpaperUtil picUtil;

    InitImageFilter(PicWallpaperUtil util) {
        picUtil = util;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            String path = pathname.getPath().toLowerCase();
            if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
                picUtil.pathList.add(pathname.getPath());
                return true;
            }
        }
        return false;
    }
}
