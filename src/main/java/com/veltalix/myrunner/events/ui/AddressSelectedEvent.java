/*
 * Message object wrapping one Address; Lombok @Data generates its getter, setter, equals, hashCode
 * and toString.
 */
package com.veltalix.myrunner.events.ui;

import com.veltalix.myrunner.models.Address;

import lombok.Data;

@Data
public class AddressSelectedEvent {
    private Address address;

    public AddressSelectedEvent(Address address) {
        this.address = address;
    }
}
