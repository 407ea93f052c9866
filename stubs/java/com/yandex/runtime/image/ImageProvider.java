// A plain stand-in for the Yandex MapKit runtime, written for this project because no registry serves the SDK.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;

/** An icon source; keeps the resource id or bitmap it was made from. */
public class ImageProvider {
    private final Context context;
    private final int resourceId;
    private final Bitmap bitmap;

    private ImageProvider(Context context, int resourceId, Bitmap bitmap) {
        this.context = context;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(context, resourceId, null);
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(null, 0, bitmap);
    }
}
