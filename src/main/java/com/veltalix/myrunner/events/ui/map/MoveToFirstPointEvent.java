/*
 * Message wrapping one Order, refusing a null order when it is built.
 */
package com.veltalix.myrunner.events.ui.map;

import androidx.annotation.NonNull;

import com.veltalix.myrunner.models.Order;

import lombok.Data;

@Data
public class MoveToFirstPointEvent {
    @NonNull
    private Order order;

    public MoveToFirstPointEvent(@NonNull Order order) {
        // The androidx annotation does not check at runtime, so a null order fails here with
        // NullPointerException.
        if (order == null) {
            throw new NullPointerException("order");
        }
        this.order = order;
    }


}
