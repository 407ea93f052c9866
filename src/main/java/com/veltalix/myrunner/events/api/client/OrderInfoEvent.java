package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.models.Fine;
import com.veltalix.myrunner.models.OrderDetailCost;
import com.veltalix.myrunner.models.delivery.CartItem;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One order's info as the server gave it. Strings start as "" and lists as empty; cartList is
 * null for an order without a cart, car and orderDetailCost are null while unknown.
 */
@Data
public class OrderInfoEvent {
    private String orderId = "";
    private String orderNumber = "";
    private String tariffId = "";
    /** Status group: new, car_assigned, car_at_place, executing, completed, rejected, pre_order. */
    private String status = "";
    private String statusId = "";
    private String statusLabel = "";
    private String statusDescription = "";
    /** Order time, unix seconds. */
    private String time = "";
    private String orderType = "";
    private String deliveryType = "";
    /**
     * Starts empty, never null, so it can be iterated without a check.
     */
    private List<Address> addresses = new ArrayList<>();
    private String paymentType = "";
    private String reportLink = "";
    /** The client's rating, 0 = not rated. */
    private int orderRating;

    /** Detail cost as JSON text. */
    private String cost = "";
    private String fixCost = "";
    private OrderDetailCost orderDetailCost;
    private String summaryCost = "";
    private String currentCost = "";
    /**
     * Null, not empty, for an order without a cart, so check for null before iterating.
     */
    private List<CartItem> cartList;
    private String cartCost = "";
    private String deliveryCost = "";
    /**
     * Starts empty, so an order without fines needs no null check.
     */
    private List<Fine> finesList = new ArrayList<>();

    private String carDesc = "";
    private String driverName = "";
    private String photo = "";
    private String driverPhone = "";
    /**
     * 0.0 until the server gives a rating.
     */
    private double carRating;
    /** The assigned car with its position, or null. */
    private Car car;
}
