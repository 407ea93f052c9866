package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.fragments.dialogs.AddressSelectionDialog;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.PaymentType;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;
import com.veltalix.myrunner.network.listeners.delivery.CreateOrderDeliveryListener;
import com.veltalix.myrunner.network.requests.delivery.CreateOrderDeliveryRequest;
import com.veltalix.myrunner.utils.DateUtils;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.ClientDataAdapter;
import com.veltalix.myrunner.views.adapters.OrderTimeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Checkout of the tariff's cart: the client's address (delivery) or the provider's address
 * (pickup), for whom, when, how it is paid, then the delivery order. Extras as DeliveryActivity
 * sends them: "tariff_id", "delivery_type", "delivery_cost" (double) and "address". A created order
 * empties the cart, opens OrderDetailDeliveryActivity and ends with RESULT_OK, "order_id" and
 * "order_number".
 */
public class DeliveryCheckoutActivity extends BaseSpiceActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tv_delivery_price) TextView tvDeliveryPrice;
    @BindView(R.id.layout_pickup) LinearLayout layoutPickup;
    @BindView(R.id.tv_address_label) TextView tvAddressLabel;
    @BindView(R.id.tv_street) TextView tvAddress;
    @BindView(R.id.tv_period) TextView tvPeriod;
    @BindView(R.id.layout_delivery) LinearLayout layoutDelivery;
    @BindView(R.id.ed_street) TextInputEditText edStreet;
    @BindView(R.id.ed_apt) TextInputEditText edApt;
    @BindView(R.id.sp_intercom) Spinner spIntercom;
    @BindView(R.id.ed_porch) TextInputEditText edPorch;
    @BindView(R.id.ed_floor) TextInputEditText edFloor;
    @BindView(R.id.ed_comment) TextInputEditText edComment;
    @BindView(R.id.tv_finish_time) TextView tvFinishTimeLabel;
    @BindView(R.id.lv_client_data) ListView lvClientData;
    @BindView(R.id.lv_order_time) ListView lvOrderTime;
    @BindView(R.id.lv_payment_types) ListView lvPaymentTypes;
    @BindView(R.id.payment_add_card) AppCompatTextView paymentAddCard;
    @BindView(R.id.btn_checkout) CardView btnCheckout;
    @BindView(R.id.btn_cart) AppCompatTextView tvPrice;
    @BindView(R.id.pb_load_payments) ProgressBar pbLoadPayments;
    @BindView(R.id.tv_bonus_count) TextView tvBonusCost;
    @BindView(R.id.sc_payment_bonus) SwitchCompat switchBonus;
    @BindView(R.id.fl_payment_bonus) FrameLayout flPaymentBonus;
    @BindView(R.id.tv_payment_input_referral) TextView inputCode;

    private final Order order = new Order();
    private static final int REQUEST_CONTACT = 1;
    private final List<Pair<Boolean, Passanger>> clients = new ArrayList<>();
    private final List<Pair<String, Boolean>> times = new ArrayList<>();
    private final List<String> payTypes = new ArrayList<>();
    private Profile profile;
    private String tariffId;
    private String deliveryType;
    private Address address;
    private ProviderAddress providerAddress;
    private String currency;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_checkout);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.delivery_checkout);

        tariffId = getIntent().getStringExtra("tariff_id");
        deliveryType = getIntent().getStringExtra("delivery_type");
        address = getIntent().getParcelableExtra("address");
        if (address == null) address = new Address();
        City city = City.getCity(profile.getCityId());
        currency = city != null && !city.getCurrency().equals("RUB") ? city.getCurrency() : getString(R.string.currency);
        boolean courier = BusinessConstants.DELIVERY_TYPE_DELIVERY.equals(deliveryType);
        double deliveryCost = courier ? getIntent().getDoubleExtra("delivery_cost", 0) : 0;

        Provider provider = CartItem.getProvider(tariffId);
        providerAddress = CartItem.getProviderAddress(tariffId);
        showProviderAddress();
        layoutPickup.setVisibility(courier ? View.GONE : View.VISIBLE);
        layoutDelivery.setVisibility(courier ? View.VISIBLE : View.GONE);
        layoutPickup.setOnClickListener(v -> new AddressSelectionDialog(this, providerAddress.getAddressId(),
                ProviderAddress.getProviderAddresses(provider.getProviderId()), selected -> {
            if (selected != null) {
                providerAddress = selected;
                showProviderAddress();
            }
        }).show(getSupportFragmentManager(), AddressSelectionDialog.class.getSimpleName()));

        edStreet.setText(address.getLabel());
        edApt.setText(address.getApt());
        edPorch.setText(address.getPorch());
        edFloor.setText(address.getFloor());
        ArrayAdapter<CharSequence> intercom = ArrayAdapter.createFromResource(this, R.array.delivery_intercom, android.R.layout.simple_spinner_item);
        intercom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIntercom.setAdapter(intercom);
        spIntercom.setSelection(address.isHasIntercom() ? 1 : 0);

        tvFinishTimeLabel.setText(getString(R.string.delivery_finish_time,
                courier ? provider.getAverageDeliveryTime() : provider.getAverageCookingTime()));
        tvDeliveryPrice.setText(cost(deliveryCost));
        tvPrice.setText(cost(CartItem.getSummaryCost(tariffId) + deliveryCost));

        clients.add(new Pair<>(true, new Passanger(profile.getName(), profile.getPhone())));
        clients.add(new Pair<>(false, Passanger.getEmptyPassanger()));
        lvClientData.setAdapter(new ClientDataAdapter(this, clients, new ClientDataAdapter.PassangerSelectedListener() {
            @Override
            public void onSelected(Pair<Boolean, Passanger> item) {
                for (int i = 0; i < clients.size(); i++) {
                    clients.set(i, new Pair<>(clients.get(i) == item, clients.get(i).second));
                }
                refresh(lvClientData);
            }

            @Override
            public void onContactsRequested() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        REQUEST_CONTACT);
            }
        }));

        times.add(new Pair<>(getString(R.string.delivery_time_now), true));
        times.add(new Pair<>(getString(R.string.pre_order), false));
        lvOrderTime.setAdapter(new OrderTimeAdapter(this, times, pair -> {
            if (pair == times.get(0)) {
                pickTime("", getString(R.string.pre_order));
            } else {
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new SlideDateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                pickTime(new SimpleDateFormat(DateUtils.ORDER_TIME_FORMAT, Locale.ENGLISH)
                                        .format(new Date(date.getTime() - profile.getInaccuracy())), null);
                            }
                        })
                        .setIs24HourTime(true)
                        .build(this)
                        .show();
            }
        }));

        payTypes.add("CASH");
        for (PaymentType type : new Select().from(PaymentType.class).<PaymentType>execute()) {
            if (!payTypes.contains(type.getType())) payTypes.add(type.getType());
        }
        List<String> labels = new ArrayList<>();
        for (String type : payTypes) labels.add(BusinessConstants.getPaymentLabel(this, type));
        lvPaymentTypes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        lvPaymentTypes.setItemChecked(Math.max(0, payTypes.indexOf(profile.getPaymentType())), true);
        lvPaymentTypes.setOnItemClickListener((parent, view, position, id) -> {
            profile.setPaymentType(payTypes.get(position));
            profile.save();
        });
        if (!payTypes.contains(profile.getPaymentType())) {
            profile.setPaymentType("CASH");
            profile.save();
        }

        switchBonus.setChecked(profile.getPaymentBonus() == 1);
        switchBonus.setOnCheckedChangeListener((button, checked) -> {
            profile.setPaymentBonus(checked ? 1 : 0);
            profile.save();
        });

        refresh(lvClientData);
        refresh(lvOrderTime);
        refresh(lvPaymentTypes);
        btnCheckout.setOnClickListener(v -> checkout());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** "" is as soon as possible; laterText, when given, names the second row again. */
    private void pickTime(String orderTime, String laterText) {
        order.setOrderTime(orderTime);
        times.set(0, new Pair<>(times.get(0).first, orderTime.isEmpty()));
        times.set(1, new Pair<>(laterText != null ? laterText : orderTime, !orderTime.isEmpty()));
        refresh(lvOrderTime);
    }

    private void showProviderAddress() {
        tvAddressLabel.setText(providerAddress.getLabel());
        tvAddress.setText(String.format("%s, %s", providerAddress.getStreet(), providerAddress.getHouse()));
        Pair<String, String> hours = ProviderAddress.getWorkingHours(providerAddress);
        tvPeriod.setText(String.format("%s – %s", hours.first, hours.second));
    }

    /**
     * Delivery sends the provider's address, then the client's; pickup only the provider's. The
     * client's own row sends no passenger. A courier order needs the address, another client a
     * phone: an empty one is marked and nothing is sent.
     */
    private void checkout() {
        if (sending) return;
        boolean courier = BusinessConstants.DELIVERY_TYPE_DELIVERY.equals(deliveryType);
        String missing = getString(R.string.activities_EditProfileActivity_required);
        TextInputLayout streetLayout = findViewById(R.id.layout_street);
        TextInputLayout phoneLayout = lvClientData.getChildAt(1).findViewById(R.id.layout_phone);
        streetLayout.setError(courier && text(edStreet).isEmpty() ? missing : null);
        phoneLayout.setError(clients.get(1).first && text(phoneLayout.getEditText()).isEmpty() ? missing : null);
        if (streetLayout.getError() != null || phoneLayout.getError() != null) return;
        List<Address> addresses = new ArrayList<>();
        addresses.add(ProviderAddress.transformAddress(providerAddress));
        if (courier) {
            address.setLabel(text(edStreet));
            address.setApt(text(edApt));
            address.setPorch(text(edPorch));
            address.setFloor(text(edFloor));
            address.setHasIntercom(spIntercom.getSelectedItemPosition() == 1);
            addresses.add(address);
        }
        order.setComment(text(edComment));
        Passanger passanger = null;
        if (clients.get(1).first) {
            View row = lvClientData.getChildAt(1);
            passanger = new Passanger(text(row.findViewById(R.id.ed_name)), text(row.findViewById(R.id.ed_phone)));
        }
        sending = true;
        btnCheckout.setEnabled(false);
        getSpiceManager().execute(new CreateOrderDeliveryRequest(this, order, tariffId, profile, addresses, "", passanger,
                        CartItem.getCartList(tariffId), RoundUtils.getCostInteger(CartItem.getSummaryCost(tariffId)),
                        deliveryType, providerAddress.getAddressId(), Constants.CREATE_ORDER_REQUEST_TYPE_CREATE, courier),
                new CreateOrderDeliveryListener(this, Constants.CREATE_ORDER_REQUEST_TYPE_CREATE));
    }

    /** Only the answer to this screen's own request counts; its sticky copy is taken away. */
    @Subscribe
    public void onMessage(CreateOrderEvent event) {
        if (!sending) return;
        sending = false;
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getOrderId() == null) {
            btnCheckout.setEnabled(true);
            new ToastWrapper(this, event.getRequestCode(), false).show();
            return;
        }
        CartItem.clearFromTariff(tariffId);
        startActivity(new Intent(this, OrderDetailDeliveryActivity.class)
                .putExtra("order_id", event.getOrderId())
                .putExtra("order_number", event.getOrderNumber())
                .putExtra("order_time", order.getOrderTime())
                .putExtra("status", event.getType()));
        setResult(RESULT_OK, new Intent()
                .putExtra("order_id", event.getOrderId())
                .putExtra("order_number", event.getOrderNumber()));
        finish();
    }

    private String cost(double value) {
        return String.format("%s %s", RoundUtils.getCostInteger(value), currency);
    }

    private static String text(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** Redraws a list and sizes it to all its rows, as it sits in the scrolling page. */
    private static void refresh(ListView list) {
        ListAdapter adapter = list.getAdapter();
        ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        list.getLayoutParams().height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.requestLayout();
    }

    /** A contact picked for the other client's row: its phone, and its name when none is typed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        View row = lvClientData.getChildAt(1);
        try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null)) {
            if (row != null && cursor != null && cursor.moveToFirst()) {
                ((TextView) row.findViewById(R.id.ed_phone)).setText(cursor.getString(0));
                TextView name = row.findViewById(R.id.ed_name);
                if (name.length() == 0) {
                    name.setText(cursor.getString(1));
                }
            }
        }
    }
}
