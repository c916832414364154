// Stand-in for the image picker library's entry class (no registry serves it), under the name its
// caller uses: a(Activity) gives the builder, a(Intent) the picked image as a File, b(Intent) its path.
package com.github.dhaval2404.imagepicker.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_4 {

    /** Request code of the pick started by the builder. */
    public static final int REQUEST_CODE = 2404;

    private static Context appContext;

    public static a_2 a(Activity activity) {
        appContext = activity.getApplicationContext();
        return new a_2(activity);
    }

    /**
     * The picked image as a file: a file: Uri is used as it is; any other Uri (a content: Uri from
     * the system picker) is copied into the app's cache folder.
     */
    public static File a(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(appContext.getCacheDir(), "picked_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return file;
    }

    public static String b(Intent data) {
        File file = a(data);
        return file != null ? file.getAbsolutePath() : null;
    }
}
