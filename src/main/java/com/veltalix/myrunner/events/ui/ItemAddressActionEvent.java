/*
 * Message pairing an action code with an item position, both set by its constructor.
 */
package com.veltalix.myrunner.events.ui;

import lombok.Data;

@Data
public class ItemAddressActionEvent {
    /**
     * Values for the action field; any other int is stored as given.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_INFO = 1;

    private int action;
    private int position;


    public ItemAddressActionEvent(int action, int position) {
        this.action = action;
        this.position = position;

    }

}
