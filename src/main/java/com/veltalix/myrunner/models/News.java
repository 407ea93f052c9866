/*
 * Pairs one page of news items with its pagination Meta; the constructor stores both references as
 * given.
 */
package com.veltalix.myrunner.models;

import java.util.List;

public class News {

    private List<NewItem> list;

    private Meta meta;

    public News(List<NewItem> list, Meta meta) {
        this.list = list;
        this.meta = meta;
    }

    public List<NewItem> getList() {
        return list;
    }

    public Meta getMeta() {
        return meta;
    }
}
