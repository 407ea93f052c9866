package com.veltalix.myrunner.events.ui;

// Событие Обновить точки
public class UpdatePointsEvent {

    /**
     * No fields; the type alone tells receivers to refresh the points.
     */
    public UpdatePointsEvent() {
    }
}
