/*
 * Decodes in two passes, first for the size alone, then for the pixels.
 */
package com.tallatro.maintenance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads a picture file scaled down to a share of the window's width.
 */
public class ImageUtil {
    /**
     * Returns null when the file is missing or is no picture.
     */
    public static Bitmap getScaleOptionImageByScaleOfWinWidth(Context context, File file, float scale) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int target = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still keeps the width at or above target.
        // A 4000 px wide file on a 1080 px screen with scale 0.5 gives target 540 and stops at 4,
        // because 4000 / 8 = 500 < 540, so about 1000 px is decoded.
        while (target > 0 && options.outWidth / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
