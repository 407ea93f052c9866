/*
 * Adds no members and inherits the address list from GeoEvent, so only its type sets it apart.
 */
package com.veltalix.myrunner.events.api.geo;

public class AutoCompleteEvent extends GeoEvent {
}
