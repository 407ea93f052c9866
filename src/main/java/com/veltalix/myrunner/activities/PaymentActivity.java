/*
 * Builds a single-choice list from cash, the stored PaymentType rows other than the bonus, and the
 * card numbers fetched from the server, then saves the tapped entry into the Profile before
 * closing. Requests go out through the spice manager, and their answers come back as EventBus
 * events, each of which redraws the list or updates the profile. Adding a card opens the server's
 * payment page in a browser and keeps the order id. The binding is checked in onResume when the
 * user returns, and a successful check reloads the cards. The bonus switch saves its on state only
 * after the server accepts activation.
 */
package com.veltalix.myrunner.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.ActivateBonusSystemEvent;
import com.veltalix.myrunner.events.api.client.CheckCardEvent;
import com.veltalix.myrunner.events.api.client.ClientBalancesEvent;
import com.veltalix.myrunner.events.api.client.ClientCardsEvent;
import com.veltalix.myrunner.events.api.client.CreateCardEvent;
import com.veltalix.myrunner.models.PaymentType;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.ActivateBonusSystemListener;
import com.veltalix.myrunner.network.listeners.CheckCardListener;
import com.veltalix.myrunner.network.listeners.ClientBalancesListener;
import com.veltalix.myrunner.network.listeners.ClientCardsListener;
import com.veltalix.myrunner.network.listeners.CreateClientCardListener;
import com.veltalix.myrunner.network.requests.GetClientBalances;
import com.veltalix.myrunner.network.requests.GetClientCards;
import com.veltalix.myrunner.network.requests.PostActivateBonusSystemRequest;
import com.veltalix.myrunner.network.requests.PostCheckClientCardRequest;
import com.veltalix.myrunner.network.requests.PostCreateClientCardRequest;
import com.veltalix.myrunner.utils.UiUtils;
import com.veltalix.myrunner.views.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The payment method for orders: cash, the stored payment types and the client's bound cards; the
 * bonus switch, adding a card, and entering a promo code. Without a known city ("SUPPORT_CITY"
 * false) the balances, bonus and cards are left out. After sign-in ("FIRST_SETUP") the
 * screen goes on to the main screen.
 */
public class PaymentActivity extends BaseSpiceActivity {

    /**
     * Marks the promo-code screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE_ACTIVATE = 7;

    @BindView(R.id.tv_bonus_cost) TextView tvBonusCost;
    @BindView(R.id.sc_payment_bonus) SwitchCompat switchBonus;
    @BindView(R.id.rv_payment_types) ListView paymentList;
    @BindView(R.id.pb_load_payments) ProgressBar pbLoadPayments;
    @BindView(R.id.fl_payment_bonus) FrameLayout flPaymentBonus;
    @BindView(R.id.payment_add_card) TextView paymentAddCard;
    @BindView(R.id.tv_payment_input_referral) TextView inputCode;
    @BindView(R.id.payment_card_layout) LinearLayout rlAdditionalContainer;

    /**
     * Filled only by showPayments, in the same order as the list rows, so a row's position indexes
     * straight into it.
     */
    private final List<PaymentType> payments = new ArrayList<>();
    /**
     * Holds the card numbers from the last ClientCardsEvent. It is empty until that answer
     * arrives, so the first list has no cards.
     */
    private List<String> cards = new ArrayList<>();
    private boolean firstSetup;
    private boolean supportCity;
    /** Order id of a card binding opened on the payment page, checked when the screen is back. */
    private String pendingCardOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.fragments_MainFooterFragment_type_payment);
        firstSetup = getIntent().getBooleanExtra("FIRST_SETUP", false);
        Profile profile = Profile.getProfile();
        // A city id of "0" counts as no city, whatever the extra says.
        supportCity = getIntent().getBooleanExtra("SUPPORT_CITY", true) && !profile.getCityId().equals("0");
        // Registered here and released in onDestroy, so answers are received for the screen's
        // whole life.
        EventBus.getDefault().register(this);

        paymentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        paymentList.setOnItemClickListener((parent, view, position, id) -> choose(payments.get(position)));
        switchBonus.setChecked(profile.getPaymentBonus() == 1);
        // The listener is attached after the initial setChecked, so showing the saved state sends
        // no request.
        switchBonus.setOnCheckedChangeListener((button, checked) -> onBonusSwitched(checked));
        paymentAddCard.setOnClickListener(v -> addCard());
        inputCode.setOnClickListener(v ->
                startActivityForResult(new Intent(this, ActivateCodeActivity.class), REQUEST_CODE_ACTIVATE));
        rlAdditionalContainer.setVisibility(supportCity ? View.VISIBLE : View.GONE);

        // Shows what is stored at once; the balance and card answers each redraw the list later.
        showPayments();
        if (supportCity) {
            loadBalances();
            loadCards();
        }
    }

    private void loadBalances() {
        Profile profile = Profile.getProfile();
        getSpiceManager().execute(new GetClientBalances(profile.getAppId(), profile.getApiKey(), this, profile.getTenantId(),
                profile.getCityId(), profile.getPhone()), new ClientBalancesListener(this));
    }

    private void loadCards() {
        Profile profile = Profile.getProfile();
        // The progress bar stays until the ClientCardsEvent hides it.
        pbLoadPayments.setVisibility(View.VISIBLE);
        // The current time in milliseconds goes along as a string with each card request.
        getSpiceManager().execute(new GetClientCards(this, profile.getAppId(), profile.getApiKey(), profile.getClientId(),
                String.valueOf(System.currentTimeMillis()), profile.getPhone(), profile.getTenantId(), "android"),
                new ClientCardsListener());
    }

    /** Cash, the stored payment types but the bonus, and the cards; the profile's one is checked. */
    private void showPayments() {
        Profile profile = Profile.getProfile();
        payments.clear();
        // Cash is always the first row.
        payments.add(new PaymentType(BusinessConstants.PAYMENT_CASH, BusinessConstants.PAYMENT_CASH, "", "", ""));
        for (PaymentType type : new Select().from(PaymentType.class).<PaymentType>execute()) {
            // The bonus is never a row, because it has its own switch.
            if (!type.getType().equals(BusinessConstants.PAYMENT_BONUS)) {
                payments.add(type);
            }
        }
        for (String pan : cards) {
            // Each card becomes a card entry whose label is its number, which is how it is matched
            // against the profile's pan.
            payments.add(new PaymentType(pan, BusinessConstants.PAYMENT_CARD, pan, "", ""));
        }
        List<String> labels = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < payments.size(); i++) {
            PaymentType type = payments.get(i);
            // Cards show their number. Other types with a non-empty balance get it appended, so a
            // balance of "150" reads as the type's label followed by " (150 ", the currency text
            // and ")".
            String label = BusinessConstants.getPaymentLabel(this, type.getType());
            if (type.getType().equals(BusinessConstants.PAYMENT_CARD)) {
                label = type.getLabel();
            } else if (!type.getBalance().isEmpty()) {
                label += " (" + type.getBalance() + " " + UiUtils.getCurrency(this, type.getCurrency()) + ")";
            }
            labels.add(label);
            // A row is checked when its type equals the profile's and, for cards only, its number
            // equals the profile's pan. If several rows match, the last one wins; if none match,
            // no row is checked.
            if (type.getType().equals(profile.getPaymentType())
                    && (!type.getType().equals(BusinessConstants.PAYMENT_CARD) || type.getLabel().equals(profile.getPan()))) {
                checked = i;
            }
        }
        paymentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) {
            paymentList.setItemChecked(checked, true);
        }

        // Read separately because the list above leaves the bonus out. With no stored bonus row,
        // the whole bonus block is hidden.
        PaymentType bonus = new Select().from(PaymentType.class).where("payment_id = ?", BusinessConstants.PAYMENT_BONUS).executeSingle();
        flPaymentBonus.setVisibility(supportCity && bonus != null ? View.VISIBLE : View.GONE);
        if (bonus != null) {
            tvBonusCost.setText(bonus.getBalance() + " " + UiUtils.getCurrency(this, bonus.getCurrency()));
        }
    }

    private void choose(PaymentType type) {
        Profile profile = Profile.getProfile();
        profile.setPaymentType(type.getType());
        // Non-card choices clear the pan, so showPayments cannot later match a stale card.
        profile.setPan(type.getType().equals(BusinessConstants.PAYMENT_CARD) ? type.getLabel() : "");
        profile.save();
        close();
    }

    /**
     * Turning the switch on only asks the server, and the profile changes when
     * ActivateBonusSystemEvent arrives. Turning it off is saved locally at once.
     */
    private void onBonusSwitched(boolean checked) {
        Profile profile = Profile.getProfile();
        if (checked) {
            getSpiceManager().execute(new PostActivateBonusSystemRequest(profile.getAppId(), profile.getApiKey(), this,
                    profile.getTenantId(), profile.getPhone()), new ActivateBonusSystemListener());
        } else {
            profile.setPaymentBonus(0);
            profile.save();
        }
    }

    @Subscribe
    public void onMessage(ActivateBonusSystemEvent event) {
        // An activate id of 1 means the server accepted. Otherwise the switch is unchecked, which
        // runs onBonusSwitched(false) and saves the bonus as 0.
        if (event.getActivateId() == 1) {
            Profile profile = Profile.getProfile();
            profile.setPaymentBonus(1);
            profile.save();
        } else {
            switchBonus.setChecked(false);
            new ToastWrapper(this, R.string.error_bad_bonus).show();
        }
    }

    @Subscribe
    public void onMessage(ClientBalancesEvent event) {
        // Redraws from the stored payment types, so any new balances are shown.
        showPayments();
    }

    @Subscribe
    public void onMessage(ClientCardsEvent event) {
        pbLoadPayments.setVisibility(View.GONE);
        // The whole card list is replaced by the server's, then the rows are rebuilt.
        cards = event.getClientCards();
        showPayments();
    }

    private void addCard() {
        Profile profile = Profile.getProfile();
        getSpiceManager().execute(new PostCreateClientCardRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId(), profile.getClientId(), profile.getPhone()), new CreateClientCardListener());
    }

    /** The card is entered on the payment page; the binding is checked when the screen is back. */
    @Subscribe
    public void onMessage(CreateCardEvent event) {
        if (event.isHasError()) {
            new ToastWrapper(this, Constants.REQUEST_FAILURE_CODE, false).show();
            return;
        }
        // Kept before the browser opens, so onResume can check this binding when the user comes
        // back.
        pendingCardOrder = event.getOrderId();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getWebPageString())));
        } catch (ActivityNotFoundException e) {
            new ToastWrapper(this, Constants.REQUEST_FAILURE_CODE, false).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared right after the check is sent, so each binding is checked once.
        if (pendingCardOrder != null) {
            Profile profile = Profile.getProfile();
            getSpiceManager().execute(new PostCheckClientCardRequest(profile.getAppId(), profile.getApiKey(), this,
                    profile.getTenantId(), profile.getClientId(), pendingCardOrder, profile.getPhone()), new CheckCardListener());
            pendingCardOrder = null;
        }
    }

    @Subscribe
    public void onMessage(CheckCardEvent event) {
        // Result code 0 means the card was bound, and the cards are fetched again to show it.
        // Other codes are shown as a toast.
        if (event.getResultCode() == 0) {
            loadCards();
        } else {
            new ToastWrapper(this, event.getResultCode(), false).show();
        }
    }

    /** An activated promo code may add bonuses: the balances are read again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a city the balances are never loaded, so none are reloaded here either.
        if (requestCode == REQUEST_CODE_ACTIVATE && resultCode == Activity.RESULT_OK && supportCity) {
            loadBalances();
        }
    }

    private void close() {
        // After sign-in, the main screen opens with the auth back value before this screen
        // finishes.
        if (firstSetup) {
            startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.BACK_KEY, "main_activity.value_auth"));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through close too, so leaving the first setup without a choice still leads to
        // the main screen.
        close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
