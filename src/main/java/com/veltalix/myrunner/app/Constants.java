/*
 * Shared constants for order request modes, order kinds, dialog and footer display states, a
 * minute in milliseconds, saved-setting keys, a default map position and a request failure code.
 * All are fixed literals; none are computed.
 */
package com.veltalix.myrunner.app;

public class Constants {
    /**
     * These request types are strings, not ints, so comparisons must use equals.
     */
    public final static String CREATE_ORDER_REQUEST_TYPE_CREATE = "1";
    public final static String CREATE_ORDER_REQUEST_TYPE_CHECK_OR_EDIT = "2";

    /*
    * Мои Заказы
    * */
    public final static String ORDER_TYPE_TAXI = "TAXI";
    public final static String ORDER_TYPE_SHOP = "SHOP";

    public final static String FULLDIALOG_STATE_LOADING = "LOADING";
    public final static String FULLDIALOG_STATE_WARNING = "WARNING";
    public final static String FULLDIALOG_STATE_HIDDEN = "HIDDEN";

    /**
     * Footer states are distinct ints from 0 through 6 and are compared by value, so any new state
     * needs an unused number.
     */
    public final static int MAIN_FOOTER_STATE_NONE = 0;
    public final static int MAIN_FOOTER_STATE_LOADING = 1;
    public final static int MAIN_FOOTER_STATE_COST = 2;
    public final static int MAIN_FOOTER_STATE_FIXED_COST = 3;
    public final static int MAIN_FOOTER_STATE_FIXED_COST_ADDITIONAL = 4;
    public final static int MAIN_FOOTER_STATE_ERROR = 5;
    public final static int MAIN_FOOTER_STATE_JUST_SHOW = 6;

    /**
     * 60 seconds times 1000 milliseconds.
     */
    public final static long ONE_MINUTE_IN_MILLIS = 60000; // milliseconds

    /*
    * Apply
    * */
    public final static String AP_SAVE_PAYMENTS = "save_balances";
    public final static String AP_SAVE_TARIFFS = "save_tariff";

    /*
        * Определение местоположения
        * */
    public final static double DEFAULT_LAT = 55.7525246;
    /**
     * Pairs with DEFAULT_LAT above as a latitude and longitude in degrees; change both together.
     */
    public final static double DEFAULT_LON = 37.6230531;

    public final static int REQUEST_FAILURE_CODE = 432;
}
