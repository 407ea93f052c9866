/*
 * Base type holding an address list; with no constructor declared, the list stays null until it is
 * set.
 */
package com.veltalix.myrunner.events.api.geo;

import com.veltalix.myrunner.models.Address;

import java.util.ArrayList;

import lombok.Data;

@Data
public class GeoEvent {
    private ArrayList<Address> addresses;
}
