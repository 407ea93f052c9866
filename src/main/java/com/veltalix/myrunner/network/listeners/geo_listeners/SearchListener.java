package com.veltalix.myrunner.network.listeners.geo_listeners;

import com.veltalix.myrunner.events.api.geo.SearchEvent;

/**
 * Feeds geo results into a new SearchEvent.
 */
public class SearchListener extends GeoListener {

    public SearchListener() {
        super(new SearchEvent());
    }
}
