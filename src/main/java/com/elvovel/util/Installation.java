/*
 * Gives an id that is made once per installation and kept in a file in the app's private files
 * directory, and the app's version name and code from the package manager.
 */
package com.elvovel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The id of this installation of the app, and the app's version.
 */
public class Installation {

    private static final String ID_FILE = "installation_id";

    /** A random id, made on the first call and kept in the app's files. */
    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), ID_FILE);
        try {
            // The id is made only when the file is missing, so later calls and restarts read the
            // same id until the app's files are cleared.
            if (!file.exists()) {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // read may return fewer bytes than asked for, so this loops until the array is
                // full or the stream ends.
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // Failures become unchecked exceptions, so callers get no fallback id.
            throw new RuntimeException(e);
        }
    }

    public static String appVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Null for the name, and 0 for the code, when the package manager can't find this app's
        // own package.
        return info == null ? null : info.versionName;
    }

    public static int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
