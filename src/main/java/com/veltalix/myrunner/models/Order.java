package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A taxi or delivery order, stored in table "orders". Built by hand from the order list, history
 * and order-info responses, and used as a map key: equality and hash code follow the row id and
 * the order id only, so filling in the other fields keeps it findable.
 * String fields start as "" (pan starts as null, meaning "no card label set").
 */
@Data
@EqualsAndHashCode(callSuper = true, onlyExplicitlyIncluded = true)
@Table(name = "orders")
public class Order extends Model {

    /**
     * The only field of this class in equals and hashCode. Changing orderId while the order is a
     * map key makes it unfindable.
     */
    @EqualsAndHashCode.Include
    @Column(name = "order_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String orderId = "";

    @Column(name = "order_number")
    private String orderNumber = "";

    /** "dd.MM.yyyy HH:mm:ss" from the lists and the time picker; "" = as soon as possible. */
    @Column(name = "order_time")
    private String orderTime = "";

    /** Creation time in milliseconds. */
    @Column(name = "create_time")
    private long createTime;

    /** Status group (new, car_assigned, executing, completed, rejected, pre_order...); "empty" = no order yet. */
    @Column(name = "status")
    private String status = "empty";

    @Column(name = "status_id")
    private String statusId = "";

    @Column(name = "status_label")
    private String statusLabel = "";

    @Column(name = "status_description")
    private String statusDescription = "";

    /** Detailed cost as JSON text. */
    @Column(name = "cost")
    private String cost = "";

    @Column(name = "detail_cost")
    private String detailCost = "";

    @Column(name = "fix_cost")
    private String fixCost = "";

    @Column(name = "summary_cost")
    private String summaryCost = "";

    @Column(name = "payment_type")
    private String paymentType = "";

    /** Card label shown for card payments; null when none was set. */
    @Column(name = "pan")
    private String pan;

    /** "TAXI" or "SHOP". */
    @Column(name = "order_type")
    private String orderType = "";

    @Column(name = "delivery_type")
    private String deliveryType = "";

    /** Id of the chosen tariff. */
    @Column(name = "tariff")
    private String tariff = "";

    @Column(name = "tariff_name")
    private String tariffName = "";

    /** Route line (encoded polyline or route JSON text). */
    @Column(name = "route")
    private String route = "";

    @Column(name = "driver")
    private String driver = "";

    @Column(name = "car")
    private String car = "";

    /** Driver (or car) photo URL. */
    @Column(name = "photo")
    private String photo = "";

    /** The client's rating as text; "" = not rated. */
    @Column(name = "review")
    private String review = "";

    @Column(name = "comment")
    private String comment = "";

    /** Idempotency key of the create request. */
    @Column(name = "uuid")
    private String uuid = "";

    /** Route points of the order; not a column. */
    private List<Address> addresses = new ArrayList<>();

    /** Cost breakdown from the order info; not a column. */
    private OrderDetailCost orderDetailCost;

    /**
     * ActiveAndroid needs a no-argument constructor to build rows from the table.
     */
    public Order() {
        super();
    }

    /** The stored order with this id, or null. */
    public static Order getOrder(String orderId) {
        // A null id returns null without a query.
        if (orderId == null) {
            return null;
        }
        return new Select().from(Order.class).where("order_id = ?", orderId).executeSingle();
    }
}
