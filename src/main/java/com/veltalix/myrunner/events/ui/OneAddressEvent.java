/*
 * Carries no data; the event's type alone is the message.
 */
package com.veltalix.myrunner.events.ui;

public class OneAddressEvent {

    public OneAddressEvent() {
    }
}
