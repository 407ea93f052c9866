package com.veltalix.myrunner.models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.app.VeltalixApplication;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The single stored client profile (table "profile"). There is only ever one row: getProfile()
 * returns it, creating it on first use from the app's settings resources, and callers change it
 * and call save().
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "profile")
public class Profile extends Model {

    /** Application id sent with every request; from R.string.app_id. */
    @Column(name = "app_id")
    private String appId = "";

    /** Signing key of every request; from R.string.api_key. */
    @Column(name = "api_key")
    private String apiKey = "";

    /**
     * Copied from R.string.tenant_id when the row is first created; a later change to the resource
     * does not reach a row that already exists.
     */
    @Column(name = "tenant_id")
    private String tenantId = "";

    /** Numeric city id; "0" means no city. */
    @Column(name = "city_id")
    private String cityId = "0";

    /** Phone number, digits only. */
    @Column(name = "phone")
    private String phone = "";

    /** Phone input mask ("_" = one digit); "" means the default mask resource. */
    @Column(name = "phone_mask")
    private String phoneMask = "";

    @Column(name = "country")
    private String country = "";

    @Column(name = "country_code")
    private String countryCode = "";

    @Column(name = "client_id")
    private String clientId = "";

    @Column(name = "name")
    private String name = "";

    @Column(name = "surname")
    private String surname = "";

    @Column(name = "patronymic")
    private String patronymic = "";

    @Column(name = "email")
    private String email = "";

    @Column(name = "birth")
    private String birth = "";

    @Column(name = "photo")
    private String photo = "";

    /** Style resource applied with setTheme before setContentView. */
    @Column(name = "theme_id")
    private int themeId;

    /** 1 = Google normal map, 3 = Yandex map, any other value = Google hybrid map. */
    @Column(name = "map")
    private int map;

    /** 0 = Gregorian, 1 = Persian. */
    @Column(name = "calendar")
    private int calendar = 0;

    /** Device clock minus server clock, in milliseconds. */
    @Column(name = "inaccuracy")
    private long inaccuracy = 0L;

    /** CASH, PERSONAL_ACCOUNT, CORP_BALANCE, CARD_TERMINAL or CARD. */
    @Column(name = "payment_type")
    private String paymentType = "CASH";

    /** Card number (masked) when paying by CARD. */
    @Column(name = "pan")
    private String pan = "";

    /** Company id when paying by CORP_BALANCE. */
    @Column(name = "company")
    private String company = "";

    @Column(name = "payment_bonus")
    private int paymentBonus = 0;

    @Column(name = "balance_value")
    private String balanceValue = "0";

    /** Currency code of the personal balance (RUB, USD, EUR...). */
    @Column(name = "balance_currency")
    private String balanceCurrency = "RUB";

    @Column(name = "android_url")
    private String androidUrl = "";

    @Column(name = "ios_url")
    private String iosUrl = "";

    @Column(name = "authorized")
    private boolean authorized = false;

    /**
     * ActiveAndroid builds rows through this no-argument constructor; the field defaults above are
     * what a new profile starts with.
     */
    public Profile() {
        super();
    }

    /**
     * The stored profile row, never null. On first use the row is created and saved with the
     * app id, api key, tenant id and map type taken from the app's settings resources.
     */
    public static synchronized Profile getProfile() {
        // executeSingle gives the first row or null. The method is synchronized on the class, so
        // two first-time callers cannot both find no row and save two.
        Profile profile = new Select().from(Profile.class).executeSingle();
        if (profile == null) {
            // First use only: the row is built from resources and saved at once, so every later
            // call finds it.
            profile = createDefault(VeltalixApplication.getContext());
            profile.save();
        }
        return profile;
    }

    private static Profile createDefault(Context context) {
        Profile profile = new Profile();
        profile.appId = context.getString(R.string.app_id);
        profile.apiKey = context.getString(R.string.api_key);
        profile.tenantId = context.getString(R.string.tenant_id);
        // The map type comes from the build's resources and stays until a caller changes it and
        // saves the profile.
        profile.map = context.getResources().getInteger(R.integer.map_type);
        // A resource id is fixed at build time, so a stored id only matches R.style.AppTheme while
        // that id stays the same between builds.
        profile.themeId = R.style.AppTheme;
        return profile;
    }
}
