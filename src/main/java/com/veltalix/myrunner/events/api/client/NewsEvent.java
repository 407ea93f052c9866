/*
 * Wraps one News object as an event, with Lombok @Data accessors.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.News;

import lombok.Data;

@Data
public class NewsEvent {
    News news;

    public NewsEvent(News news) {
        this.news = news;
    }
}
