// Stand-in for the image picker library's builder (no registry serves it), under the name its caller
// uses: a() limits the pick to images from the gallery, b() starts the system image pick for result.
package com.github.dhaval2404.imagepicker.a;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class a_2 {
    private final Activity activity;
    private boolean galleryOnly;

    a_2(Activity activity) {
        this.activity = activity;
    }

    public a_2 a() {
        galleryOnly = true;
        return this;
    }

    public void b() {
        Intent intent;
        if (galleryOnly) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, a_4.REQUEST_CODE);
    }
}
