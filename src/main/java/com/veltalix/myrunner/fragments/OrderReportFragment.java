/*
 * Shows the summary of an order when an OrderInfoEvent arrives on the event bus. onCreateView
 * binds the views, shows a full-screen overlay and picks the currency label from the profile's
 * city. onMessage then fills either the shop block (cart list, labelled order fields and a call
 * button) or a list of label/value report rows, and hides the overlay. Fine sums are added to the
 * shown total, and amounts pass through normalizeCost. The context kept between onAttach and
 * onDetach supplies the shop labels, so events must arrive while the fragment is attached.
 */
package com.veltalix.myrunner.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.base.BaseEventFragment;
import com.veltalix.myrunner.fragments.dialogs.CallDialogFragment;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Fine;
import com.veltalix.myrunner.models.OrderDetailCost;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.DateUtils;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.DividerItemDecorator;
import com.veltalix.myrunner.views.adapters.CartItemAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class OrderReportFragment extends BaseEventFragment {

    /**
     * Cost object of the last event shown. onMessage skips an event carrying this same reference,
     * so posting one event twice does not rebuild the views.
     */
    private OrderDetailCost orderDetailCost;
    @BindView(R.id.fullscreen_dialog) View fullscreenDialog;
    @BindView(R.id.shop_data) LinearLayout shopData;
    @BindView(R.id.rv_list) RecyclerView rvCartList;
    @BindView(R.id.tv_number) TextView tvNumber;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.tv_delivery_type) TextView tvDeliveryType;
    @BindView(R.id.tv_order_time) TextView tvOrderTime;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_total_without_delivery) TextView tvTotalWithoutDelivery;
    @BindView(R.id.tv_delivery_cost) TextView tvDeliveryCost;
    @BindView(R.id.tv_summary_cost) TextView tvSummaryCost;
    @BindView(R.id.tv_cost) TextView tvCost;
    @BindView(R.id.btn_call_dispatcher) CardView btnCall;
    @BindView(R.id.lv_report_items) LinearLayout reportLayout;

    /**
     * Appended to every amount. It is set in onCreateView, so events handled before that would
     * show it as null.
     */
    private String currency;
    private Context context;
    City city;

    public static OrderReportFragment getInstance() {
        return new OrderReportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_order, container, false);
        ButterKnife.bind(this, view);
        // The overlay covers the content until onMessage has filled it.
        fullscreenDialog.setVisibility(View.VISIBLE);

        city = City.getCity(Profile.getProfile().getCityId());
        // Any exception while reading the currency, such as a null city, falls back to the app's
        // currency string. "RUB" also maps to that string, and other codes are shown as they are.
        try {
            if (city.getCurrency().equals("RUB")) {
                currency = getString(R.string.currency);
            } else {
                currency = city.getCurrency();
            }
        } catch (Exception e) {
            currency = getString(R.string.currency);
        }

        return view;
    }

    @Subscribe
    @SuppressLint("InflateParams")
    public void onMessage(OrderInfoEvent event) {

        // This compares references, so a new OrderDetailCost instance always triggers a redraw
        // even when its contents are equal. A null stored value also always redraws.
        if (orderDetailCost == null || orderDetailCost != event.getOrderDetailCost()) {
            orderDetailCost = event.getOrderDetailCost();

            // Fines are added to the order total. For example, a summaryCost of "120.5" with fines
            // of 10 and 19.8 shows normalizeCost of about 150.3, followed by the currency.
            double totalDebtsSum = 0.0;
            if (event.getFinesList()!=null && !event.getFinesList().isEmpty()) {
                for (Fine fine : event.getFinesList()) {
                    totalDebtsSum += fine.getSum();
                }
            }

            // summaryCost is parsed as a double, so it must be a plain number string. When it is
            // null, tvCost keeps its previous text.
            if (event.getOrderDetailCost() != null && event.getOrderDetailCost().summaryCost != null) {
                double finalCost = Double.parseDouble(event.getOrderDetailCost().summaryCost) + totalDebtsSum;
                tvCost.setText(String.format("%s %s", normalizeCost(String.valueOf(finalCost)), currency));
            }

            // Only order type "SHOP" selects the shop block; any other value, or null, shows the
            // report rows.
            changeVisibility(event.getOrderType() != null && event.getOrderType().equals("SHOP"));
            if (event.getOrderType() != null && event.getOrderType().equals("SHOP")) {
                rvCartList.setAdapter(new CartItemAdapter(getActivity(), currency, event.getCartList()));
                rvCartList.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.divider), false, false));

                // Each row joins a bold black label with the event's value through Html.fromHtml.
                // context must be non-null here, which means the fragment is attached.
                tvNumber.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.fragments_MainFooterFragment_order_number) + ": </font></b>" + event.getOrderNumber()));
                tvStatus.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.fragments_MainFooterFragment_order_status) + ": </font></b>" + event.getStatusLabel()));
                tvDeliveryType.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_Delivery_type) + ": </font></b>" + BusinessConstants.getDeliveryDescription(context, event.getDeliveryType())));
                // The event time is in seconds and is scaled to milliseconds; for example, "90"
                // becomes 90000.
                tvOrderTime.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_DeliveryCheckout_order_time) + ": </font></b>" + formatDateFromInfo(Long.parseLong(event.getTime()) * 1000L)));
                // The last entry of the address list is shown, so the list must not be empty.
                tvAddress.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_OwnAddressEditActivity_address_title) + ": </font></b>" + event.getAddresses().get(event.getAddresses().size() - 1).getLabel()));
                tvTotalWithoutDelivery.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_DeliveryCartFragment_total_without_delivery) + ": </font></b>" + event.getCartCost() + " " + currency));
                tvDeliveryCost.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_DeliveryCartFragment_delivery_text) + ": </font></b>" + event.getDeliveryCost() + " " + currency));
                tvSummaryCost.setText(Html.fromHtml("<b><font color='#000000'>" + context.getString(R.string.activities_DeliveryCartFragment_total_with_delivery) + "</font></b> " + normalizeCost(event.getSummaryCost()) + " " + currency));

                btnCall.setVisibility(View.VISIBLE);
                // The listener captures this event, so the call dialog uses the driver phone of
                // the event that filled the screen.
                btnCall.setOnClickListener(view -> prepareCall(event));
            } else {
                // A non-shop order gets one inflated item_view_finish row per label/value pair.
                // Without a detail cost the list stays empty and the layout is only cleared.
                final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                List<Pair<String, String>> reports = new ArrayList<>();
                if (event.getOrderDetailCost() != null) {
                    reports = prepareReport(event);
                }

                // Clearing first keeps rows from an earlier event from piling up.
                reportLayout.removeAllViews();
                for (Pair<String, String> r : reports) {
                    final View view = layoutInflater.inflate(R.layout.item_view_finish, null, false);
                    ((TextView)view.findViewById(R.id.textview_reportorder_label)).setText(r.first);
                    ((TextView)view.findViewById(R.id.textview_reportorder_info)).setText(r.second);
                    reportLayout.addView(view);
                }
                btnCall.setVisibility(View.GONE);
            }
            // Both branches end here, so the overlay hides after either layout is filled.
            fullscreenDialog.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the shop block and hides the report rows; false does the opposite.
     */
    private void changeVisibility(boolean isDeliver) {
        if (isDeliver) {
            reportLayout.setVisibility(View.GONE);
            shopData.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            shopData.setVisibility(View.GONE);
        }
    }

    // Rounds to two decimals and drops a zero fraction, e.g. 150.29999999999998 gives "150.30"
    private String normalizeCost(String cost) {
        cost = RoundUtils.roundCost(Double.parseDouble(cost));
        // A value within 1e-9 of its truncated integer loses its fraction, e.g. "150.0" becomes
        // "150". Otherwise a single decimal gets a trailing zero, e.g. "150.3" becomes "150.30".
        if (Math.abs(Double.parseDouble(cost) - (int) Double.parseDouble(cost)) <= 0.000000001) {
            cost = String.valueOf((int) Double.parseDouble(cost));
        } else {
            int decimalCount = countOfDecimals(cost);
            if (decimalCount == 1) {
                cost += "0";
            }
        }
        return cost;
    }

    /**
     * Counts the characters after the last '.', e.g. "150.3" gives 1. A string with no dot gives
     * 0.
     */
    private int countOfDecimals(String cost) {
        for (int i=cost.length()-1; i>=0; i--) {
            if (cost.charAt(i)=='.')
                return cost.length() - i - 1;
        }
        return 0;
    }

    /**
     * Opens the call dialog with the driver phone when the city has a phone or the driver phone is
     * longer than one character. Otherwise a tap on the button does nothing.
     */
    private void prepareCall(OrderInfoEvent event) {
        if ((city != null && city.getPhone().length() > 0) || event.getDriverPhone().length() > 1) {
            CallDialogFragment.newInstance(event.getDriverPhone()).show(getChildFragmentManager(), CallDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Formats epoch milliseconds as day.month.year with 24-hour time, using the default locale and
     * time zone.
     */
    private String formatDateFromInfo(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * Builds the rows in a fixed order: debt payment (only when the fines total more than zero),
     * order date, total duration and distance.
     */
    private List<Pair<String, String>> prepareReport(OrderInfoEvent event) {
        List<Pair<String, String>> reports = new ArrayList<>();

        double totalDebtsSum = 0.0;
        if (event.getFinesList()!=null && !event.getFinesList().isEmpty()) {
            for (Fine fine : event.getFinesList()) {
                totalDebtsSum += fine.getSum();
            }
        }
        if (totalDebtsSum > 0.0) {
            reports.add(new Pair<>(getString(R.string.fragments_MainFooterFragment_debt_payment),
                    normalizeCost(String.valueOf(totalDebtsSum)) + " " + currency));
        }

        reports.add(new Pair<>(getString(R.string.fragments_OrderReportFragment_order_date),
                DateUtils.formatDate(Long.parseLong(event.getTime()) * 1000L)));

        // getSummaryTime is read as minutes and converted to whole seconds, truncated toward zero;
        // for example, "2.5" gives 150.
        reports.add(new Pair<>(getString(R.string.fragments_OrderReportFragment_order_summary_time),
                DateUtils.getTimeFromSeconds(getActivity(), (int) (Double.parseDouble(event.getOrderDetailCost().getSummaryTime()) * 60))
        ));

        // "#0.00" always gives two decimals and at least one integer digit, e.g. 3.4 gives "3.40".
        // Setting '.' as the separator keeps that form whatever the default locale's separator is.
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols customSymbol = DecimalFormatSymbols.getInstance();
        customSymbol.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(customSymbol);

        reports.add(new Pair<>(
                getString(R.string.fragments_OrderReportFragment_order_summary_distance),
                df.format(Double.valueOf(event.getOrderDetailCost().summaryDistance)) + " " + getString(R.string.activities_OrderDetailActivity_distance)
        ));

        return reports;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept so the shop branch of onMessage can read label strings; onDetach sets it back to
        // null.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

}
