package com.dralenix.android.apps.deca.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * A canned offer's image, read from the app's assets under the name its offerImageURL gives;
     * null when there is no such asset.
     */
    public static Drawable loadDrawable(Context context, String name) {
        try {
            InputStream stream = context.getAssets().open(name);
            try {
                return Drawable.createFromStream(stream, name);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.e("ERROR", e.getMessage(), e);
            return null;
        }
    }
}
