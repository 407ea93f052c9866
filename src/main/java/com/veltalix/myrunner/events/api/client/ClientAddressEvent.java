/*
 * Has no fields; only its type carries meaning, and the generated constructor takes no arguments.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ClientAddressEvent {
}
