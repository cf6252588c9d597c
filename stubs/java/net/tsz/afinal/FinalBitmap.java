// Small working replacement for the afinal bitmap helper (not served): shows a local image file.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /** Decodes the image file at path into the ImageView. */
    public void display(View imageView, String path) {
        ((ImageView) imageView).setImageBitmap(BitmapFactory.decodeFile(path));
    }

}
