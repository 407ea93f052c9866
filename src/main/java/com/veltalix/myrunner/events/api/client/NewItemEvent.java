/*
 * Wraps one NewItem as an event; the field is package-private, with Lombok @Data accessors.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.NewItem;

import lombok.Data;

@Data
public class NewItemEvent {
    NewItem newItem;

    public NewItemEvent(NewItem newItem) {
        this.newItem = newItem;
    }
}
