/*
 * Pairs one Address with a boolean isGpsAddress flag in a Lombok @Data value.
 */
package com.veltalix.myrunner.events.api.geo;

import com.veltalix.myrunner.models.Address;

import lombok.Data;

@Data
public class ReverseEvent {
    private Address address;
    /**
     * Lombok names this field's accessors isGpsAddress() and setGpsAddress(), dropping the doubled
     * "is" prefix.
     */
    private boolean isGpsAddress;

    public ReverseEvent(Address address, boolean isGpsAddress){
        this.address = address;
        this.isGpsAddress = isGpsAddress;
    }
}
