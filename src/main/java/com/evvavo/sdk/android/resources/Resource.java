/*
 * Loads images packed as Java resources beside a marker class, so each image is found through its
 * class rather than through Android resources.
 */
package com.evvavo.sdk.android.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Resource {

    /**
     * Decodes the image that belongs to the class: the PNG named after it, beside it.
     */
    public static Bitmap load(Class<?> resource) {
        // The name resolves within the class's package. A missing file gives a null stream, which
        // decodeStream turns into a null Bitmap.
        try (InputStream image = resource.getResourceAsStream(resource.getSimpleName() + ".png")) {
            return BitmapFactory.decodeStream(image);
        } catch (IOException e) {
            return null;
        }
    }
}
