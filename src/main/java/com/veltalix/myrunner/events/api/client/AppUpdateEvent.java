/*
 * Has no fields, so its type alone carries the signal, and the generated constructor takes no
 * arguments.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AppUpdateEvent {
}
