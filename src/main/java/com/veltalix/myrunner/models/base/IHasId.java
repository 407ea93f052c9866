/*
 * Lets a model expose one string identifier; CartItem returns its product id.
 */
package com.veltalix.myrunner.models.base;

public interface IHasId {
    public String getHasId();
}
