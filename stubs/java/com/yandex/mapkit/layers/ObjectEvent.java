// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.layers;

/** An update event of a layer object; carries nothing here. */
public class ObjectEvent {
}
