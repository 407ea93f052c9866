/*
 * Holds one fine read from JSON: an id, its sum, the related order id and a creation time.
 */
package com.veltalix.myrunner.models;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Fine {
    long id;
    double sum;
    @SerializedName("order_id")
    long orderId;
    @SerializedName("create_time")
    long createTime;
}
