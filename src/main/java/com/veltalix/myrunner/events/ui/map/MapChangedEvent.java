package com.veltalix.myrunner.events.ui.map;

import lombok.Data;

/**
 * 1: the map is ready or a move started; 2: the camera came to rest.
 */
@Data
public class MapChangedEvent {
    /**
     * Only the values 1 and 2 are given a meaning above; nothing here rejects others.
     */
    int state;

    public MapChangedEvent(int state) {
        this.state = state;
    }
}
