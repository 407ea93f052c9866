// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

/** Base type of everything placed on the map. */
public abstract class MapObject {
}
