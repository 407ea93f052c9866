/*
 * Wraps one int activation id, which is set through the Lombok all-args constructor and is also a
 * public field.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActivateBonusSystemEvent {

    public int activateId;

    public int getActivateId() {
        return activateId;
    }
}
