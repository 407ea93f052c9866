/*
 * Callback run with the clicked item of type T.
 */
package com.veltalix.myrunner.views.adapters.base;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
