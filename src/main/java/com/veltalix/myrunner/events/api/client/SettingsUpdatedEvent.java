package com.veltalix.myrunner.events.api.client;

/**
 * The tenant's settings were read into the default preferences (or could not be).
 */
public class SettingsUpdatedEvent {
}
