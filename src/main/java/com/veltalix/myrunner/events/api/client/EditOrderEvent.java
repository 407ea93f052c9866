/*
 * Carries one update id string as an event, with Lombok @Data accessors.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class EditOrderEvent {
    private String updateId;

    public EditOrderEvent(String updateId) {
        this.updateId = updateId;
    }
}
