/*
 * Carries an integer update result as an event, with Lombok @Data accessors.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class EditOrderResultEvent {
    private int updateResult;

    public EditOrderResultEvent(int updateResult) {
        this.updateResult = updateResult;
    }
}
