/*
 * Holds a list of card strings as one event, with Lombok @Data adding accessors and equality.
 */
package com.veltalix.myrunner.events.api.client;

import java.util.ArrayList;

import lombok.Data;

@Data
public class ClientCardsEvent {
    private ArrayList<String> clientCards;

    public ClientCardsEvent(ArrayList<String> clientCards) {
        this.clientCards = clientCards;
    }
}
