/*
 * Drives AuthNewActivity through the phone step and the code step against the ApiServer.
 * AuthApi.issuedCode reads the code the server issued, so a test can type it or change it. Edits
 * to server.state()'s auth section set limits the server then applies. idleFor on the main looper
 * moves the app's countdown on, while the server keeps its own timing. setUp builds a fresh phone
 * step for each test, and tearDown closes it.
 */
package com.veltalix.myrunner.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.CountryActivity;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.OfferActivity;
import com.veltalix.myrunner.activities.auth.AuthNewActivity;
import com.veltalix.myrunner.models.Country;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.views.CountryPicker;
import com.veltalix.myrunner.widget.PinView;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in by phone and SMS code, the country choice and the agreement pages, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The number is typed without a plus, and the field formats it with the Russian mask.
     */
    private static final String PHONE = "79031112233";

    private ApiServer server;
    private ActivityController<AuthNewActivity> controller;
    private AuthNewActivity activity;

    @Before
    public void setUp() {
        server = AppHost.start();
        Profile profile = Profile.getProfile();
        profile.setCityId("26068");
        profile.save();
        controller = Robolectric.buildActivity(AuthNewActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the phone and asks for a code; returns the code step's pin. */
    private PinView requestCode() {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        // The phone field applies its mask while the number is typed.
        assertEquals("+7 (903) 111-22-33", text(R.id.et_phone));
        activity.findViewById(R.id.btn_continue).performClick();
        // The code step's view exists only after the server answers the code request.
        AppHost.runUntil(() -> activity.findViewById(R.id.code_view) != null);
        assertNotNull(AuthApi.issuedCode(server, PHONE));
        return activity.findViewById(R.id.code_view);
    }

    /**
     * Each digit goes into its own EditText child of the PinView. The continue button must be
     * enabled once all are filled.
     */
    private void typeAndConfirm(PinView pin, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        assertTrue(activity.findViewById(R.id.btn_continue).isEnabled());
        activity.findViewById(R.id.btn_continue).performClick();
    }

    @Test
    public void signInWithThePhoneAndTheIssuedCode() {
        PinView pin = requestCode();
        // The code step's title repeats the phone with a leading plus.
        assertEquals(activity.getString(R.string.activity_auth_code_request_text, "+" + PHONE), text(R.id.tv_title));
        typeAndConfirm(pin, AuthApi.issuedCode(server, PHONE));

        AppHost.runUntil(activity::isFinishing);
        // On success the phone step ends and starts MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Profile profile = Profile.getProfile();
        assertTrue(profile.isAuthorized());
        assertEquals(PHONE, profile.getPhone());
        // The client id stored in the Profile is the one the server holds for this phone.
        assertEquals(AuthApi.client(server, PHONE).get("client_id").getAsString(), profile.getClientId());
    }

    @Test
    public void aWrongCodeIsRefused() {
        PinView pin = requestCode();
        String issued = AuthApi.issuedCode(server, PHONE);
        // Only the first digit changes, so the length stays the same and the code is still wrong.
        // For example "1234" becomes "2234", and "5678" becomes "1678".
        typeAndConfirm(pin, (issued.charAt(0) == '1' ? "2" : "1") + issued.substring(1));

        String refused = activity.getString(R.string.activities_AuthActivity_signin_req_error);
        AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Profile.getProfile().isAuthorized());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewCodeIsRefusedUntilTheServerAllowsIt() {
        requestCode();
        String issued = AuthApi.issuedCode(server, PHONE);
        TextView repeat = activity.findViewById(R.id.tv_repeat);
        // The resend link stays disabled while the app's countdown runs.
        assertFalse(repeat.isEnabled());
        // The app's countdown ends; the server's minute has not passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 seconds of looper time the app enables resending, while the server still
        // refuses.
        assertTrue(repeat.isEnabled());
        repeat.performClick();

        String notYet = activity.getString(R.string.activities_AuthActivity_signup_req_error_cannot_send_yet);
        AppHost.runUntil(() -> notYet.equals(ShadowToast.getTextOfLatestToast()));
        // The refused resend leaves the server's issued code unchanged.
        assertEquals(issued, AuthApi.issuedCode(server, PHONE));
    }

    @Test
    public void theSmsLimitEndsTheResendsWithOneMessage() {
        requestCode();
        JsonObject auth = server.state().getAsJsonObject("auth");
        // The server's state is edited directly so that the next resend hits the SMS limit.
        auth.addProperty("sms_limit", 1);
        auth.getAsJsonObject("sms_codes").getAsJsonObject(PHONE).addProperty("sent", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_repeat).performClick();

        String limit = activity.getString(R.string.activities_AuthActivity_signup_req_error_exceeded_limit);
        AppHost.runUntil(() -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new toast shows that the limit refusal comes with no other message.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void thePhoneStepRecreatedAtOnceTakesTheFocusOnlyOnTheNewScreen() {
        // Recreating right after setup checks the focus request of the new screen. The 300 ms idle
        // lets any delayed focus request run.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findViewById(R.id.et_phone).hasFocus());
    }

    @Test
    public void aChosenCountryGivesThePhoneItsMask() {
        CountryPicker picker = activity.findViewById(R.id.country_picker);
        // The picker's click area starts CountryActivity for a result instead of the library's own
        // dialog.
        picker.findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CountryActivity.class.getName(), request.getComponent().getClassName());

        ActivityController<CountryActivity> countries = Robolectric.buildActivity(CountryActivity.class, request).setup();
        // Idling lets the country list fill before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = countries.get().findViewById(R.id.lv_countries);
        int belarus = 0;
        // A linear scan for the "BY" entry; it would run past the end if the list had none.
        while (!((Country) list.getItemAtPosition(belarus)).getCountryCode().equals("BY")) {
            belarus++;
        }
        // getChildAt indexes only the visible children, so the first visible position is
        // subtracted from the adapter position.
        list.performItemClick(list.getChildAt(belarus - list.getFirstVisiblePosition()), belarus, belarus);
        assertTrue(countries.get().isFinishing());
        countries.pause().stop().destroy();

        // The result carries no data, yet the mask and the picker change. The phone step therefore
        // takes the choice from state CountryActivity left behind, such as the Profile's phone
        // mask.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("+375 (__) ___-__-__", Profile.getProfile().getPhoneMask());
        assertEquals("+375 (__) ___-__-__", text(R.id.et_phone));
        assertEquals("BY", picker.getSelectedCountryNameCode());
    }

    @Test
    public void theAgreementAndThePrivacyTextOpenFromThePolicyLinks() {
        TextView policy = activity.findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // getSpans gives no order, so sorting by start position makes links[0] the first link in
        // the text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        assertTrue(openedPage(links[0], policy).contains("<h1>User agreement</h1>"));
        assertTrue(openedPage(links[1], policy).contains("<h1>Privacy policy</h1>"));
    }

    /**
     * Clicking the link starts OfferActivity. The page is read from the HTML the WebView loaded,
     * and the offer screen is destroyed before returning.
     */
    private String openedPage(URLSpan link, TextView policy) {
        link.onClick(policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<OfferActivity> offer = Robolectric.buildActivity(OfferActivity.class, intent).setup();
        WebView web = offer.get().findViewById(R.id.wv_offer);
        AppHost.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        offer.pause().stop().destroy();
        return page;
    }
}
