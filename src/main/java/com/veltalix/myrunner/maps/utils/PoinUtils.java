/*
 * Builds a marker-style bitmap from a drawable resource and writes two white strings on it: the
 * caller's text large in the upper part and a fixed string resource small near the middle. The
 * resource is decoded, copied into a mutable bitmap, and both text sizes are scaled by screen
 * density.
 */
package com.veltalix.myrunner.maps.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.veltalix.myrunner.R;

public class PoinUtils {

    public static Bitmap drawTextToBitmap(Context context, int mResourceId,
                                          String mText) {
        Resources resources = context.getResources();
        // Density turns the sizes below into pixels: at density 2 the main text is 36 px and the
        // second 16 px.
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, mResourceId);


        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.textColorWhite));
        // text size in pixels
        paint.setTextSize((int) (18 * scale));

        // draw the text in the upper part of the bitmap
        Rect bounds = new Rect();
        paint.getTextBounds(mText, 0, mText.length(), bounds);


        // The divisors set the layout: width 100 with text 40 wide gives x 27.3, a little left of
        // centre; height 100 with text 20 high gives baseline y 38.7, in the upper part.
        float x = (bitmap.getWidth() - bounds.width()) / 2.2f;

        float y = (bitmap.getHeight() + bounds.height()) / 3.1f;


        canvas.drawText(mText, x, y, paint);



        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(resources.getColor(R.color.textColorWhite));
        // text size in pixels
        paint2.setTextSize((int) (8 * scale));


        Rect bounds2 = new Rect();
        paint2.getTextBounds(resources.getString(R.string.fragments_FragmentAbstractMap_time_minute_long), 0, resources.getString(R.string.fragments_FragmentAbstractMap_time_minute_long).length(), bounds2);


        // The second string is centred horizontally, its baseline half its height below the
        // middle.
        float xd = (bitmap.getWidth() - bounds2.width()) / 2f;
        float yd = (bitmap.getHeight() + bounds2.height()) / 2f;


        canvas.drawText(resources.getString(R.string.fragments_FragmentAbstractMap_time_minute_long), xd, yd, paint2);


        return bitmap;
    }
}
