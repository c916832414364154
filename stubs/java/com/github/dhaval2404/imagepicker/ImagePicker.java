// Stand-in for the image picker library (no registry serves it): with(Activity) gives the builder,
// getFile(Intent) the picked image as a File, getFilePath(Intent) its path.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    /** Request code of the pick started by the builder. */
    public static final int REQUEST_CODE = 2404;

    private static Context appContext;

    public static Builder with(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Builder(activity);
    }

    /**
     * The picked image as a file: a file: Uri is used as it is; any other Uri (a content: Uri from
     * the system picker) is copied into the app's cache folder.
     */
    public static File getFile(Intent data) {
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

    public static String getFilePath(Intent data) {
        File file = getFile(data);
        return file != null ? file.getAbsolutePath() : null;
    }

    /** galleryOnly() limits the pick to images from the gallery; start() starts the system image pick for result. */
    public static class Builder {
        private final Activity activity;
        private boolean galleryOnly;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder galleryOnly() {
            galleryOnly = true;
            return this;
        }

        public void start() {
            Intent intent;
            if (galleryOnly) {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            } else {
                // Without galleryOnly() the library lets the user choose camera or gallery; this
                // stub opens only the system content picker.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
