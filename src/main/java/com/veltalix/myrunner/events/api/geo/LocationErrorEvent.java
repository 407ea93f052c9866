/*
 * Has no fields, so instances differ only by type, and its explicit constructor does nothing.
 */
package com.veltalix.myrunner.events.api.geo;

public class LocationErrorEvent {
    public LocationErrorEvent(){

    }
}
