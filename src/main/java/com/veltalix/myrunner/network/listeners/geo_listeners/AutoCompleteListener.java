/*
 * Handles an autocomplete response by reusing GeoListener's address parsing with an
 * AutoCompleteEvent.
 */
package com.veltalix.myrunner.network.listeners.geo_listeners;

import com.veltalix.myrunner.events.api.geo.AutoCompleteEvent;

public class AutoCompleteListener extends GeoListener {

    public AutoCompleteListener() {
        super(new AutoCompleteEvent());
    }
}
