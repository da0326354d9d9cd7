/*
 * Displays an image with memory and disk caching both off, so a URL whose content changes on every
 * fetch, such as a captcha, is downloaded fresh each time.
 */
package com.tg.zhongfenxiang.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DisplayImageUtil {
    public static void displayImageNoCash(ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
