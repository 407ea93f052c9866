package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A payment method available to the client, stored in table "payment_type". Saving a method with
 * a known id replaces the stored row.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "payment_type")
@NoArgsConstructor
@AllArgsConstructor
public class PaymentType extends Model {
    public static final String PERSONAL_ACCOUNT = "PERSONAL_ACCOUNT";

    /**
     * Unique with REPLACE: saving another row with the same payment_id deletes the stored row and
     * inserts the new one, so each id keeps exactly one row.
     */
    @Column(name = "payment_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String paymentId;

    /** CASH, PERSONAL_ACCOUNT, CORP_BALANCE, CARD_TERMINAL, CARD... */
    @Column(name = "type")
    private String type;

    /** Text shown for the method (the phone for a personal account). */
    @Column(name = "label")
    private String label = "";

    @Column(name = "balance")
    private String balance = "";

    @Column(name = "currency")
    private String currency = "";

    public static void addCardTerminalPayment(String paymentId, String type) {
        new PaymentType(paymentId, type, "", "", "").save();
    }

    /** The client's personal account, labelled with the phone. */
    public static void addPersonalPayment(String phone, String balance, String currency) {
        // PERSONAL_ACCOUNT is both the id and the type, so there is at most one personal account
        // row and every call replaces it; null arguments are stored as "".
        new PaymentType(PERSONAL_ACCOUNT, PERSONAL_ACCOUNT,
                phone != null ? phone : "",
                balance != null ? balance : "",
                currency != null ? currency : "").save();
    }

    public static void deletePaymentByID(String paymentId) {
        // A null id deletes nothing.
        if (paymentId == null) {
            return;
        }
        new Delete().from(PaymentType.class).where("payment_id = ?", paymentId).execute();
    }
}
