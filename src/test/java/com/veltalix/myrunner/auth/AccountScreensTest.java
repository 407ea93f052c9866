/*
 * Exercises the profile, payment, referral and promo code screens with the Profile marked as
 * signed in as client "501". The screens then call the ApiServer as that client. Each screen is
 * built through open, which keeps its controller for tearDown. AuthApi.client(server, PHONE) reads
 * the client record the server holds, to check what a screen changed, and server.calls proves a
 * request was never sent. Changes a test makes to that record take effect on the server's next
 * answer.
 */
package com.veltalix.myrunner.auth;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.ActivateCodeActivity;
import com.veltalix.myrunner.activities.PaymentActivity;
import com.veltalix.myrunner.activities.ReferralActivity;
import com.veltalix.myrunner.activities.profile.EditProfileActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.stub.ApiServer;
import com.veltalix.stub.AuthApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, payment, referral and promo code screens of a signed-in client (the stand-in's client
 * 501), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The phone both signs the profile and selects the server's client record through
     * AuthApi.client.
     */
    private static final String PHONE = "79270000001";

    private ApiServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppHost.start();
        Profile profile = Profile.getProfile();
        profile.setPhone(PHONE);
        profile.setClientId("501");
        profile.setCityId("26068");
        profile.setAuthorized(true);
        profile.save();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Every controller is assumed to be still resumed, since each is taken through pause,
            // stop and destroy in that order.
            controller.pause().stop().destroy();
        }
        AppHost.stop();
    }

    /**
     * A null intent is accepted, and several tests pass one.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editAndSaveTheProfile() {
        EditProfileActivity activity = open(EditProfileActivity.class, null);
        // The name field fills only after the profile has loaded from the server.
        AppHost.runUntil(() -> text(activity, R.id.edit_profile_name).equals("Alsu"));
        // The phone field shows the stored number with a leading plus.
        assertEquals("+" + PHONE, text(activity, R.id.edit_profile_phone));
        type(activity, R.id.edit_profile_surname, "Sadykova");
        type(activity, R.id.edit_profile_email, "alsu.s@example.com");
        activity.findViewById(R.id.edit_profile_save_btn).performClick();

        // The screen finishes only after the server accepts the update.
        AppHost.runUntil(activity::isFinishing);
        // The change reaches both the server's client record and the local Profile.
        assertEquals("Sadykova", AuthApi.client(server, PHONE).get("surname").getAsString());
        assertEquals("Sadykova", Profile.getProfile().getSurname());
        assertEquals("alsu.s@example.com", Profile.getProfile().getEmail());
    }

    @Test
    public void aBadEmailIsNotSaved() {
        EditProfileActivity activity = open(EditProfileActivity.class, null);
        AppHost.runUntil(() -> text(activity, R.id.edit_profile_name).equals("Alsu"));
        type(activity, R.id.edit_profile_email, "alsu@");
        activity.findViewById(R.id.edit_profile_save_btn).performClick();

        // A malformed email puts an error on its TextInputLayout, keeps the screen open and sends
        // no update request.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.edit_profile_email_layout)).getError());
        assertFalse(activity.isFinishing());
        assertFalse(server.calls().contains("api/updateClientProfile"));
    }

    @Test
    public void chooseACardToPayWith() {
        PaymentActivity activity = open(PaymentActivity.class, new Intent().putExtra("SUPPORT_CITY", true));
        ListView list = activity.findViewById(R.id.rv_payment_types);
        // The account label is built from the app's own strings plus the server balance of 150, so
        // the test follows the resources.
        String account = activity.getString(R.string.fragments_MainFooterFragment_type_account)
                + " (150 " + activity.getString(R.string.text_currency_rubble) + ")";
        // Both the card row and the account row appear only after the server's answers arrive.
        AppHost.runUntil(() -> labels(list).contains("4276 38** **** 1234") && labels(list).contains(account));
        assertEquals("20 " + activity.getString(R.string.text_currency_rubble), text(activity, R.id.tv_bonus_cost));

        int card = labels(list).indexOf("4276 38** **** 1234");
        // Passing the child at index card assumes the list's first visible row is position 0.
        list.performItemClick(list.getChildAt(card), card, card);
        // Choosing a card ends the screen and saves CARD with the card's masked number in the
        // Profile.
        assertTrue(activity.isFinishing());
        assertEquals("CARD", Profile.getProfile().getPaymentType());
        assertEquals("4276 38** **** 1234", Profile.getProfile().getPan());
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        // The adapter check in the loop condition gives an empty list until an adapter is set.
        // Each item's label comes from String.valueOf, that is its toString.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    @Test
    public void seeCopyAndShareTheOwnReferralCode() {
        ReferralActivity activity = open(ReferralActivity.class, null);
        // The share check needs the Android link as well, so this waits for both server answers.
        AppHost.runUntil(() -> text(activity, R.id.tv_referral_code).equals("ALSU501")
                && !Profile.getProfile().getAndroidUrl().isEmpty());
        assertTrue(text(activity, R.id.tv_referral_content).startsWith("Give your code to a friend"));

        activity.findViewById(R.id.tv_referral_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ALSU501", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btn_send_referral).performClick();
        // The share button starts a chooser, and the actual share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("ALSU501") && shared.contains(Profile.getProfile().getAndroidUrl()));
    }

    @Test
    public void activateAPromoCodeFromThePaymentScreen() {
        PaymentActivity payment = open(PaymentActivity.class, null);
        AppHost.runUntil(() -> text(payment, R.id.tv_bonus_cost).startsWith("20 "));
        payment.findViewById(R.id.tv_payment_input_referral).performClick();
        // The promo entry is started for a result. Its intent builds the code screen and is later
        // used to deliver that result.
        Intent request = shadowOf(payment).getNextStartedActivityForResult().intent;

        ActivateCodeActivity activate = open(ActivateCodeActivity.class, request);
        type(activate, R.id.tv_referral_code, "WELCOME");
        activate.findViewById(R.id.btn_code_confirm).performClick();
        AppHost.runUntil(activate::isFinishing);
        // The code screen returns RESULT_OK with the code under the "code" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
        assertEquals("WELCOME", shadowOf(activate).getResultIntent().getStringExtra("code"));

        // The result is delivered by hand. The payment screen then reloads its bonus, which goes
        // from 20 to 120.
        shadowOf(payment).receiveResult(request, Activity.RESULT_OK, shadowOf(activate).getResultIntent());
        AppHost.runUntil(() -> text(payment, R.id.tv_bonus_cost).startsWith("120 "));
    }

    @Test
    public void anEmptyOrUsedCodeIsRefused() {
        ActivateCodeActivity activate = open(ActivateCodeActivity.class, null);
        // A code of only spaces is refused on the device with a toast, so no request is made.
        type(activate, R.id.tv_referral_code, "  ");
        activate.findViewById(R.id.btn_code_confirm).performClick();
        assertEquals(activate.getString(R.string.activities_ActivateCodeActivity_input_code), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("api/getReferralSystemCode"));

        // Marking WELCOME as used in the client record makes the server refuse it.
        AuthApi.client(server, PHONE).getAsJsonArray("used_codes").add("WELCOME");
        type(activate, R.id.tv_referral_code, "WELCOME");
        activate.findViewById(R.id.btn_code_confirm).performClick();
        String refused = activate.getString(R.string.activities_ActivateCodeActivity_code_activated_error);
        AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open for another try.
        assertFalse(activate.isFinishing());
    }
}
