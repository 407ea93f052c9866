/*
 * Holds the string codes used for order statuses, delivery types and payment types, and maps those
 * codes to localized labels, icons and colors through the given Context's resources. Each lookup
 * method is a static switch on the code with a default branch, so an unknown code gets a fallback
 * instead of an error. getDeliveryDescription is the exception: its fallback is the empty string.
 * getGoogleMapsKey reads a value from the application's manifest meta-data instead of from
 * resources.
 */
package com.veltalix.myrunner.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.veltalix.myrunner.R;

public class BusinessConstants {
    /*
    * Текстовый статус
    * */
    public final static String
            STATUS_NEW = "new",
            STATUS_PRE = "pre_order",
            STATUS_ASSIGNED = "car_assigned",
            STATUS_AT_PLACE = "car_at_place",
            STATUS_EXECUTING = "executing",
            STATUS_COMPLETED = "completed",
            STATUS_REJECTED = "rejected",
            STATUS_EMPTY = "empty";

    /*
    * Статусы в цифровом формате
    * */
    public final static String STATUS_ID_WAITING_PAYMENT = "110";

    /**
     * Statuses that count as an order still in progress. pre_order, completed, rejected and empty
     * are not members of this set.
     */
    public final static String[] STATUSES_EXECUTING = {
            STATUS_NEW,
            STATUS_ASSIGNED,
            STATUS_AT_PLACE,
            STATUS_EXECUTING
    };

    /**
     * Holds the seven statuses other than empty, joined by commas with no spaces into one string
     * rather than an array. It repeats the literals instead of referencing the constants above, so
     * it must be kept in step by hand.
     */
    public final static String STATUSES_ALL = "completed,executing,pre_order,rejected,car_assigned,car_at_place,new";

    /*
    * Тип доставки
    * */
    public final static String DELIVERY_TYPE_DELIVERY = "delivery";
    public final static String DELIVERY_TYPE_PICKUP = "pickup";
    /**
     * Has no branch in getDeliveryDescription, so its description there is the empty string.
     */
    public final static String DELIVERY_TYPE_DELIVERY_AND_PICKUP = "delivery_and_pickup";

    /*
    * Тип платежа
    * */
    public final static String PAYMENT_CORPORATION = "CORP_BALANCE";
    /**
     * Shares the card icon and card label with CARD in the lookups below.
     */
    public final static String PAYMENT_NOCASH = "NO_CASH";
    public final static String PAYMENT_CARD = "CARD";
    public final static String PAYMENT_CARD_TERMINAL = "CARD_TERMINAL";
    public final static String PAYMENT_CASH = "CASH";
    /**
     * Has its own label but no icon branch, so getPaymentIcon gives it the cash icon.
     */
    public final static String PAYMENT_BONUS = "BONUS";
    public final static String PAYMENT_PERSONAL = "PERSONAL_ACCOUNT";

    /*
    * Информация
    * */
    public final static String DEMO_NOTICE_TITLE = "Добро пожаловать!";
    public final static String DEMO_NOTICE_TEXT = "Вы скачали демо-приложение Примеро.\n" +
            "\n" +
            "Чтобы протестировать приложение вам необходимо:\n" +
            "\n" +
            "1. Подключить ваш аккаунт Примеро в настройках. Для того, чтобы узнать ваш ID, свяжитесь с специалистами Примеро по телефону +70000000000 или sales@vendor.example;\n" +
            "\n" +
            "2. Подключите СМС-аккаунт или создайте нового клиента в Примеро и используйте его код, указанный в системе.\n" +
            "\n" +
            "3. Можно тестировать.";

    /**
     * Looks up this package's ApplicationInfo with meta-data loaded and returns the value stored
     * under the Maps API key name. If the lookup throws NameNotFoundException, the stack trace is
     * printed and the empty string is returned instead of null.
     */
    public static String getGoogleMapsKey(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInfo != null) {
            return appInfo.metaData.getString("com.google.android.maps.v2.API_KEY");
        } else {
            return "";
        }
    }


    public static String getDeliveryDescription(Context context, String deliveryType) {
        String description = "";
        // deliveryType must not be null, because a switch on a null String throws
        // NullPointerException. Any type other than delivery or pickup, such as
        // delivery_and_pickup, leaves description as the empty string.
        switch (deliveryType) {
            case BusinessConstants.DELIVERY_TYPE_DELIVERY:
                description = context.getString(R.string.activities_DeliveryCartFragment_courier);
                break;
            case BusinessConstants.DELIVERY_TYPE_PICKUP:
                description = context.getString(R.string.activities_DeliveryCartFragment_pickup);
                break;
        }
        return description;
    }

    public static String getOrderLabel(Context context, String status) {
        String label;
        // Only new, pre_order, completed and rejected get their own label. car_assigned,
        // car_at_place, executing, empty and any unknown code all fall through to the default
        // running label.
        switch (status) {
            case STATUS_NEW:
                label = context.getString(R.string.text_new);
                break;
            case STATUS_PRE:
                label = context.getString(R.string.pre_order);
                break;
            case STATUS_COMPLETED:
                label = context.getString(R.string.completed);
                break;
            case STATUS_REJECTED:
                label = context.getString(R.string.rejected);
                break;
            default:
                label = context.getString(R.string.text_run);
                break;
        }
        return label;
    }

    public static Drawable getPaymentIcon(Context context, String type) {
        Drawable icon;
        // CARD and NO_CASH share one icon. CASH, BONUS and any unrecognised type fall through to
        // the cash icon, so a new payment type shows as cash until it gets its own branch.
        switch (type) {
            case PAYMENT_CARD:
            case PAYMENT_NOCASH:
                icon = context.getResources().getDrawable(R.drawable.payment_card);
                break;
            case PAYMENT_CARD_TERMINAL:
                icon = context.getResources().getDrawable(R.drawable.payment_terminal);
                break;
            case PAYMENT_CORPORATION:
                icon = context.getResources().getDrawable(R.drawable.payment_corp_balance);
                break;
            case PAYMENT_PERSONAL:
                icon = context.getResources().getDrawable(R.drawable.payment_personal_account);
                break;
            default:
                icon = context.getResources().getDrawable(R.drawable.payment_cash);
                break;
        }
        return icon;
    }

    public static String getPaymentLabel(Context context, String type) {
        String label;
        // Follows the same branches as getPaymentIcon, except that BONUS gets its own label. For
        // example, "PERSONAL_ACCOUNT" yields the account label, while an unlisted code such as
        // "GIFT" would yield the cash label.
        switch (type) {
            case PAYMENT_CARD:
            case PAYMENT_NOCASH:
                label = context.getString(R.string.fragments_MainFooterFragment_type_card);
                break;
            case PAYMENT_BONUS:
                label = context.getString(R.string.activities_PaymentActivity_type_bonuses);
                break;
            case PAYMENT_CARD_TERMINAL:
                label = context.getString(R.string.fragments_MainFooterFragment_type_terminal);
                break;
            case PAYMENT_CORPORATION:
                label = context.getString(R.string.fragments_MainFooterFragment_type_corp);
                break;
            case PAYMENT_PERSONAL:
                label = context.getString(R.string.fragments_MainFooterFragment_type_account);
                break;
            default:
                label = context.getString(R.string.activities_OrderDetailActivity_type_cash);
                break;
        }
        return label;
    }

    public static int getOrderColor(Context context, String status) {
        int color;
        // Returns a resolved color int, not a resource ID. Only completed and rejected get
        // distinct colors; every other status, including new and pre_order, gets the active color.
        switch (status) {
            case BusinessConstants.STATUS_COMPLETED:
                color = context.getResources().getColor(R.color.order_compeleted);
                break;
            case BusinessConstants.STATUS_REJECTED:
                color = context.getResources().getColor(R.color.order_rejected);
                break;
            default:
                color = context.getResources().getColor(R.color.order_active);
                break;
        }
        return color;
    }
}
