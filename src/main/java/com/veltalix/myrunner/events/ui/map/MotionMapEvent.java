/*
 * Message holding one motion type code, readable but never changed after construction.
 */
package com.veltalix.myrunner.events.ui.map;

public class MotionMapEvent {
    /**
     * Codes for type; the constructor accepts any int.
     */
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int CHANGE = 2;

    private int type;

    public MotionMapEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
