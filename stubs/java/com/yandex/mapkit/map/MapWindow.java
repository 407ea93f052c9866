// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

/** The window of a MapView; a type only. */
public class MapWindow {
}
