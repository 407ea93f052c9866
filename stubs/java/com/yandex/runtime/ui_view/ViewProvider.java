// A plain stand-in for the Yandex MapKit runtime, written for this project because no registry serves the SDK.
package com.yandex.runtime.ui_view;

import android.view.View;

/** Wraps a view used as a placemark image; snapshot() does nothing here. */
public class ViewProvider {
    private final View view;
    private final boolean cacheable;

    public ViewProvider(View view, boolean cacheable) {
        this.view = view;
        this.cacheable = cacheable;
    }

    public void snapshot() {
    }
}
