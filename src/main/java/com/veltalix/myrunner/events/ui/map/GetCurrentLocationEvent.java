/*
 * Data-free message object; its type alone is the message.
 */
package com.veltalix.myrunner.events.ui.map;

public class GetCurrentLocationEvent {

    public GetCurrentLocationEvent() {
    }
}
