/*
 * Drives the menu row of the order screen: a payment label that opens the payment screen, a clock
 * item that offers pre-order choices and a time picker, and an address item that sends the first
 * address, comment and passenger details to the details screen. Order data is read from the
 * hosting MainActivity each time, and the active flag from the parent MainFragment, so the
 * fragment must live inside both. The Gregorian picker is kept in a field: tuneTimePicker builds
 * it, onItemSelected moves it to a set time, and showDateTimeDialog rebuilds and shows it, or a
 * Persian picker, by the profile calendar setting.
 */
package com.veltalix.myrunner.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DetailAddressActivity;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.PaymentActivity;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.DateUtils;
import com.veltalix.myrunner.utils.persian.PersianCalendarUtils;
import com.veltalix.myrunner.views.DateTimeListener;
import com.veltalix.myrunner.views.PreOrderDialogFragment;
import com.veltalix.myrunner.views.TimeDateListener;
import com.veltalix.myrunner.views.pickers.TimeDateDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class manages the menu buttons of the order screen.
 * Namely, we can change the payment method here, set the order time
 * and details about the address, comment and contact phone number.
 */
public class ClarifyMenuFragment extends Fragment {
    /**
     * Filled in onCreateView by ButterKnife.bind; null before that and again after the binder's
     * unbind.
     */
    @BindView(R.id.tv_menu_label_clock) TextView mLabelClock;
    @BindView(R.id.ll_menu_payment) LinearLayout menuPayment;
    @BindView(R.id.tv_menu_label_payment) TextView tvPayment;
    @BindView(R.id.ll_menu_clock) LinearLayout menuClock;
    @BindView(R.id.ll_menu_address) LinearLayout menuAddress;
    /**
     * Parent fragment, cast once in onCreate; only its isActive flag is read, when the clock item
     * is clicked.
     */
    private MainFragment mMainFragment;
    /**
     * Gregorian date-time picker; stays null until tuneTimePicker finds an activity with an order,
     * and is replaced by each call of it that does.
     */
    private SlideDateTimePicker timePicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the parent fragment is not a MainFragment.
        mMainFragment = (MainFragment) getParentFragment();
        // Built here for the "in 15/30 minutes" choices; showDateTimeDialog builds it again with
        // fresh dates. The picker is skipped if the activity or its order is still null.
        tuneTimePicker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.clarify_menu_fragment, container, false);
        // Fills the bound view fields from the inflated view; the listeners below use those
        // fields, so this must run first.
        ButterKnife.bind(this, v);

        //показать диалог выбора времени подачи
        menuClock.setOnClickListener(v1 -> {
            // While the parent fragment is not active, taps on the clock item do nothing.
            if (mMainFragment.isActive) {
                final PreOrderDialogFragment fragment = new PreOrderDialogFragment();
                fragment.show(getFragmentManager(), "pre_order_dialog");
            }
        });

        initPaymentView();


        /*
         * обработчик клика по адресу подачи
         * переход к выбору улицы, данных для курьера (подъезд, номер квартиры, телефон и комментарии)
         */
        menuAddress.setOnClickListener(v1 -> {
            Intent intent = new Intent(getActivity(), DetailAddressActivity.class);

            // Only the first address of the activity's list is sent, so that list must hold at
            // least one entry when the item is clicked.
            Address addressToPassFirst = ((MainActivity) getActivity()).getAddressList().get(0);
            // The street is passed only for an address marked as GPS; porch and apartment are
            // passed either way.
            if (addressToPassFirst.isGps()) {
                intent.putExtra("street", addressToPassFirst.getStreet());
            }
            intent.putExtra("porch", addressToPassFirst.getPorch());
            intent.putExtra("apt", addressToPassFirst.getApt());
            intent.putExtra("comment", ((MainActivity) getActivity()).getOrder().getComment());
            Passanger passanger = ((MainActivity) getActivity()).getPassanger();
            intent.putExtra("passanger_phone", passanger.getPhone());
            intent.putExtra("name", passanger.getName());
            // Started through the activity, so the result arrives in the activity's
            // onActivityResult under REQUEST_DETAILS, not in this fragment.
            getActivity().startActivityForResult(intent, MainActivity.REQUEST_DETAILS);
        });

        return v;
    }

    /**
     * Выбор метода оплаты
     */
    void initPaymentView() {
        Profile profile = Profile.getProfile();

        // Maps the stored payment type to an index from 0 to 4; an unknown type leaves -1, no case
        // below matches and the label keeps its layout text.
        String paymentType = profile.getPaymentType();
        int pt = -1;
        switch (paymentType) {
            case "CASH": pt = 0; break;
            case "PERSONAL_ACCOUNT": pt = 1; break;
            case "CORP_BALANCE": pt = 2; break;
            case "CARD_TERMINAL": pt = 3; break;
            case "CARD": pt = 4; break;
        }

        switch (pt) {
            case 0: //наличные
                tvPayment.setText(getString(R.string.fragments_MainFooterFragment_type_cash));
                break;
            case 1: //личный счет
                tvPayment.setText(getString(R.string.fragments_MainFooterFragment_type_account));
                break;
            case 2: //корпоративный счет
                tvPayment.setText(getString(R.string.fragments_MainFooterFragment_type_corp));
                break;
            case 3: //картой через терминал
                tvPayment.setText(getString(R.string.fragments_MainFooterFragment_type_terminal));
                break;
            case 4: //банковской картой
                // With an empty stored card number the generic payment label is shown; otherwise
                // the masked number, for example "****5678".
                if (profile.getPan().equals("")) {
                    tvPayment.setText(getString(R.string.fragments_MainFooterFragment_type_payment));
                } else {
                    tvPayment.setText(getShortedPan(profile.getPan()));
                }
                break;
        }

        menuPayment.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // SUPPORT_CITY is true only when the activity has a current city.
            intent.putExtra("SUPPORT_CITY", ((MainActivity) getActivity()).currentCity != null);
            // Started without a result; the payment label is set only when this method runs again.
            startActivity(intent);
        });
    }

    private void tuneTimePicker() {
        // Without an activity or an order nothing is built and timePicker keeps its previous
        // value.
        if (getActivity() != null && ((MainActivity) getActivity()).getOrder() != null) {
            Date selectedDate = null;

            String orderTime = ((MainActivity) getActivity()).getOrder().getOrderTime();

            if (orderTime != null && !orderTime.isEmpty()) {
                // An order time that DateUtils can't parse gives null and falls through to the
                // default below.
                selectedDate = DateUtils.getFakeTimeFromString(orderTime);
            }

            if (selectedDate == null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // The default initial time is ten minutes from now, e.g. 14:10 when it is 14:00.
                cal.add(Calendar.MINUTE, 10);
                selectedDate = cal.getTime();
            }

            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTime(new Date());
            // The latest selectable date is the same moment one month from now.
            maxDateCal.add(Calendar.MONTH, 1);
            Date maxDate = maxDateCal.getTime();

            // The primary colour int is turned into hex and parsed back, e.g. 0xFF3F51B5 gives
            // "#ff3f51b5" and the same colour; picks are reported to a new DateTimeListener.
            timePicker = new SlideDateTimePicker.Builder(getChildFragmentManager())
                    .setListener(new DateTimeListener())
                    .setInitialDate(selectedDate)
                    .setIs24HourTime(true)
                    .setMaxDate(maxDate)
                    .setIndicatorColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.colorPrimary))))
                    .build(getActivity());
        }
    }

    private String getShortedPan(String pan) {
        // Keeps the last four characters behind four asterisks, so "1234567812345678" becomes
        // "****5678"; the number needs at least four characters.
        return "****" + pan.substring(pan.length() - 4);
    }

    private List<String> createStringAddresses(List<Address> addresses) {
        // One label per address, in list order; an empty list gives an empty list.
        List<String> stringAddresses = new ArrayList<>();
        for (Address address: addresses) {
            stringAddresses.add(address.getLabel());
        }
        return stringAddresses;
    }

    /**
     * Показ диалога выбора времени подачи.
     */
    private void showDateTimeDialog() {
        // Starts empty so that a host that is not a MainActivity, or has no order, falls back to
        // the default time.
        String orderTime = "";
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getOrder() != null) {
            orderTime = ((MainActivity) getActivity()).getOrder().getOrderTime();
        }
        Date selectedDate = null;

        if (orderTime != null && !orderTime.isEmpty()) {
            selectedDate = DateUtils.getFakeTimeFromString(orderTime);
        }
        // Same default and limit as tuneTimePicker: ten minutes and one month from now.
        if (selectedDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MINUTE, 10);
            selectedDate = cal.getTime();
        }

        Calendar maxDateCal = Calendar.getInstance();
        maxDateCal.setTime(new Date());
        maxDateCal.add(Calendar.MONTH, 1);
        Date maxDate = maxDateCal.getTime();

        // Calendar 0 shows the Gregorian picker, built again so that its initial and max dates
        // start from now; any other value builds a Persian picker.
        if (Profile.getProfile().getCalendar() == 0) {
            tuneTimePicker();
            timePicker.show();
        } else { //выбираем персидское время
            // The Persian picker gets the same initial and max dates, reports through a new
            // TimeDateListener and is shown in the child fragment manager under the tag
            // "PersianDate".
            new TimeDateDialogFragment.Builder()
                    .setInitialDate(selectedDate)
                    .setMaxDate(maxDate)
                    .setListener(new TimeDateListener())
                    .build()
                    .show(getChildFragmentManager(), "PersianDate");
        }
    }

    /**
     * Set order time label
     */
    void callUpdateOrderTime() {
        // Locale.ENGLISH keeps the label's digits in ASCII whatever the device language.
        SimpleDateFormat sdk = new SimpleDateFormat("dd.MM HH:mm", Locale.ENGLISH);
        String label;

        // Needs the host to be a MainActivity with a non-null order.
        String orderTime = ((MainActivity) getActivity()).getOrder().getOrderTime();

        if (orderTime == null || orderTime.isEmpty()) {
            // With no order time yet, the default clock caption is shown.
            label = getString(R.string.menu_footer_clock);
        }
        else {
            if (Profile.getProfile().getCalendar() == 0) {
                // Formats as day.month hours:minutes, for example "05.03 14:30". The year is left
                // out. A time the parser can't read is shown as it is, as the Persian label does.
                Date date = DateUtils.getFakeTimeFromString(orderTime);
                label = date != null ? sdk.format(date) : orderTime;
            } else {
                // For the Persian calendar the raw order time string is formatted by
                // PersianCalendarUtils.
                label = PersianCalendarUtils.getPersianFormat(orderTime);
            }
        }
        mLabelClock.setText(label);
    }

    /**
     * Processing the selected pre-order item
     *
     * @param item 0 - in 15 minutes, 1 - in 30 minutes, 2 - choose the time in a dialog
     */
    void onItemSelected(int item) {
        Date date;
        Calendar c = Calendar.getInstance();
        switch (item) {
            case 0:
                // 15 * 60 * 1000 = 900000 ms, so at 14:00 the picker is set to 14:15; case 1 adds
                // 1800000 ms for 14:30.
                date = new Date(c.getTimeInMillis() + (15 * 60 * 1000));
                // Moves the existing picker's selection without showing it, so tuneTimePicker must
                // have built it.
                timePicker.selectDate(date);
                break;

            case 1:
                date = new Date(c.getTimeInMillis() + (30 * 60 * 1000));
                timePicker.selectDate(date);
                break;

            case 2:
                // Opens a picker seeded from the order time; item values other than 0, 1 and 2
                // match no case and are ignored.
                showDateTimeDialog();
                break;
        }
    }
}
