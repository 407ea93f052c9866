/*
 * Wraps a list of OwnAddress entries in one event object, with Lombok @Data generating accessors,
 * equals and toString.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.OwnAddress;

import java.util.List;

import lombok.Data;

@Data
public class ClientAddressListEvent {
    private List<OwnAddress> addressList;

    public ClientAddressListEvent(List<OwnAddress> addressList) {
        this.addressList = addressList;
    }
}
