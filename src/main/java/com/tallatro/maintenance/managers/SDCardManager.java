/*
 * Keeps the root folder in a static field, set by initStorageWithClassicPaths. getRoot returns
 * null until that has run.
 */
package com.tallatro.maintenance.managers;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for its own files (pictures taken for the head image), named after the app.
 */
public class SDCardManager {
    static File sRoot;

    public static void initStorageWithClassicPaths(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and then internal
        // storage is used instead.
        sRoot = new File(base != null ? base : context.getFilesDir(), name);
        sRoot.mkdirs();
    }

    public static File getRoot() {
        return sRoot;
    }
}
