/*
 * Lets a holder receive a click listener of type T.
 */
package com.veltalix.myrunner.views.adapters.base;

public interface IBindClickListener<T> {
    void bindClickListener(T listener);
}
