/*
 * Feeds GeoListener's shared address parsing into a FullReverseEvent, which it posts on success.
 */
package com.veltalix.myrunner.network.listeners.geo_listeners;

import com.veltalix.myrunner.events.api.geo.FullReverseEvent;

public class FullReverseListener extends GeoListener {

    public FullReverseListener() {
        super(new FullReverseEvent());
    }
}
