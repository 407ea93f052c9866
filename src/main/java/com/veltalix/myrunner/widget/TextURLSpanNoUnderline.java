/*
 * A clickable link span that draws without an underline and, when tapped, hides the keyboard and
 * opens its URL. TYPE_URL links open in a Custom Tab with the given toolbar color, and other types
 * open OfferActivity. If no activity can handle the launch, it falls back to URLSpan's default
 * click handling.
 */
package com.veltalix.myrunner.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import com.veltalix.myrunner.activities.OfferActivity;
import com.veltalix.myrunner.utils.InputUtils;

public class TextURLSpanNoUnderline extends URLSpan {
    public static final int TYPE_URL = 0;
    public static final int TYPE_HTML = 1;

    private int color;
    private String url;
    private int type;

    public TextURLSpanNoUnderline(String strUrl, @IdRes int color, int type) {
        super(strUrl);
        this.color = color;
        this.type = type;
        url = strUrl;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after super, so the link keeps URLSpan's styling and loses only the underline.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        InputUtils.hideKeyboard(context);
        try {
            // Any type other than TYPE_URL, not only TYPE_HTML, takes the OfferActivity path.
            if(type == TYPE_URL) {
                new CustomTabsIntent.Builder()
                        .setToolbarColor(color)
                        .setShowTitle(true)
                        .build()
                        .launchUrl(context, Uri.parse(getURL()));
            } else {
                // The stored URL string is passed under the extra key "type".
                context.startActivity(new Intent(context, OfferActivity.class).putExtra("type", url));
            }
        } catch (ActivityNotFoundException e) {
            // Falls back to URLSpan's own click behavior for the same URL.
            super.onClick(v);
        }
    }
}
