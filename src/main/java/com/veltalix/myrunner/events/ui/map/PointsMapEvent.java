/*
 * Message bundling an address list with an order active flag, status text and time.
 */
package com.veltalix.myrunner.events.ui.map;

import com.veltalix.myrunner.models.Address;

import java.util.List;

import lombok.Data;

@Data
public class PointsMapEvent {
    /**
     * Stored by reference, not copied, so later changes to the sender's list stay visible.
     */
    private List<Address> addressList;
    private boolean activeOrder;
    private String statusOrder;
    private String time;

    public PointsMapEvent(List<Address> addressList, boolean activeOrder, String statusOrder, String time) {
        this.addressList = addressList;
        this.activeOrder = activeOrder;
        this.statusOrder = statusOrder;
        this.time = time;
    }
}
