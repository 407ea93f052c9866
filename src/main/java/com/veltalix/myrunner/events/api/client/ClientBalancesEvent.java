/*
 * Declares an event type with no fields or methods, so it carries no data.
 */
package com.veltalix.myrunner.events.api.client;

public class ClientBalancesEvent {
}
