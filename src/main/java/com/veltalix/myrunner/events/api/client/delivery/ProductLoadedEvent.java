/*
 * Wraps one loaded Product in a value object whose accessors, equals and toString come from Lombok
 * @Data.
 */
package com.veltalix.myrunner.events.api.client.delivery;

import com.veltalix.myrunner.models.delivery.Product;

import lombok.Data;

@Data
public class ProductLoadedEvent {
    Product product;

    public ProductLoadedEvent(Product product) {
        this.product = product;
    }
}
