/*
 * Message carrying a boxed Boolean loading flag, so it may hold null.
 */
package com.veltalix.myrunner.events.ui;

import lombok.Data;

@Data
public class ShowLoadingEvent {
    Boolean isLoading;

    public ShowLoadingEvent(Boolean isLoading) {
        this.isLoading = isLoading;
    }

}
