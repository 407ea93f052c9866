/*
 * Lets a holder show one model of type T.
 */
package com.veltalix.myrunner.views.adapters.base;

public interface IBindableHolder<T> {
    void bind(T model);
}
