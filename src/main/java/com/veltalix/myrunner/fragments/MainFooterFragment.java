/*
 * Keeps the draft footer in step with MainActivity's order. showTariffs rebuilds the group and
 * tariff chips from stored tariffs and the latest costs, and requestCost sends a costing request
 * for the draft. The ConstingOrderEvent reply stores costs, time and distance and picks a footer
 * state through setState. Event-bus messages about point A, the polygon, tariff lists, order time
 * and route points redraw or re-cost; subscriptions exist only between onStart and onStop.
 * Creating an order sets creating, and the sticky CreateOrderEvent restores the draft footer or
 * turns it into the created order's summary. Most handlers do nothing unless the order's status is
 * "empty".
 */
package com.veltalix.myrunner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.activities.auth.AuthNewActivity;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.ConstingOrderEvent;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.events.api.client.SaveTariffGroupsEvent;
import com.veltalix.myrunner.events.api.geo.ReverseEvent;
import com.veltalix.myrunner.events.ui.OrderTimeEvent;
import com.veltalix.myrunner.events.ui.map.PointsMapEvent;
import com.veltalix.myrunner.events.ui.map.PolygonDetectEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.maps.VeltalixMapView;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Cost;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.models.TariffGroup;
import com.veltalix.myrunner.network.listeners.CostingOrderListener;
import com.veltalix.myrunner.network.listeners.CreateOrderListener;
import com.veltalix.myrunner.network.listeners.TariffsListListener;
import com.veltalix.myrunner.network.requests.CostingOrderRequest;
import com.veltalix.myrunner.network.requests.CreateOrderRequest;
import com.veltalix.myrunner.views.QuantitativePickerDialog;
import com.veltalix.myrunner.views.ToastWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The lower part of MainActivity while an order is drafted: the tariff groups and tariffs of the
 * current city with their costs, the cost of the chosen tariff (Constants.MAIN_FOOTER_STATE_*) and
 * "create order". The cost follows point A, the route points, the tariff, its options and the
 * order time; a shop tariff opens the delivery screen instead.
 */
public class MainFooterFragment extends BaseSpiceFragment {

    /**
     * Request code for TariffActivity, matched again in onActivityResult.
     */
    static final int REQUEST_TARIFF = 7;

    @BindView(R.id.ll_tariff_groups) LinearLayout tariffGroupsLayout;
    @BindView(R.id.hsv_tariff_groups_list) HorizontalScrollView mHsvTariffGroups;
    @BindView(R.id.ll_tariffs) LinearLayout tariffLayout;
    @BindView(R.id.hsv_tariff_list) HorizontalScrollView mHsvTariffs;
    @BindView(R.id.btn_createorder) Button btnCreateOrder;
    @BindView(R.id.pb_createorder) ProgressBar pbCreateOrder;
    @BindView(R.id.tv_fragmentmain_callcost_fix) TextView mTvCostInfoFix;
    @BindView(R.id.ll_call_cost_fix) LinearLayout mLlCostInfoFix;
    @BindView(R.id.lower_spicer) View lowerSpicer;
    @BindView(R.id.tv_fragmentmain_callcost) TextView tvCallCost;
    @BindView(R.id.ll_call_cost) LinearLayout mLlCallCost;
    @BindView(R.id.tv_fragmentmain_cost_info) TextView mTvCostInfo;
    @BindView(R.id.ll_cost_info) LinearLayout mLlCostInfo;

    private Unbinder unbinder;
    private CostingOrderListener costingListener;
    /**
     * Latest cost per tariff from ConstingOrderEvent. findCost searches this list, and a chip
     * shows a sum only once a cost for it has arrived.
     */
    private List<Cost> costs = new ArrayList<>();
    /**
     * summaryTime and summaryDistance come from the same costing reply. A distance above 0
     * switches on the distance and time info line.
     */
    private long summaryTime;
    private double summaryDistance;
    /**
     * The chosen tariff group id. It stays empty until showTariffs picks one from the listed
     * groups.
     */
    private String groupId = "";
    /**
     * The last state given to setState. After a failed creation or a pre-order it is applied
     * again, so the button and texts come back.
     */
    private int state = Constants.MAIN_FOOTER_STATE_NONE;
    /** True from "create order" until its CreateOrderEvent. */
    private boolean creating;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_footer, container, false);
        unbinder = ButterKnife.bind(this, view);
        btnCreateOrder.setOnClickListener(v -> onCreateOrderClick());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while stopped are missed, so the tariffs and the cost are rebuilt on every
        // start.
        EventBus.getDefault().register(this);
        showTariffs();
        requestCost();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returns null once the fragment is detached; isDraft checks that before reading the order.
     */
    private MainActivity main() {
        return (MainActivity) getActivity();
    }

    private boolean isDraft() {
        return main() != null && main().getOrder().getStatus().equals("empty");
    }

    /**
     * The groups that have tariffs in the current city, and the tariffs of the chosen group (all
     * tariffs while no group is stored). A draft without a usable tariff takes the first taxi one.
     */
    void showTariffs() {
        if (!isDraft()) {
            return;
        }
        List<Tariff> tariffs = Tariff.getTariffs(main().currentCity);
        Order order = main().getOrder();
        Tariff selected = null;
        // Keeps the first non-shop tariff, and lets a later non-shop tariff replace it only if its
        // id equals the order's tariff. With [shop S, taxi T1, taxi T2] and order tariff T2,
        // selected ends as T2; with an order tariff not in the list, it stays T1.
        for (Tariff tariff : tariffs) {
            if (!tariff.isForShop() && (selected == null || tariff.getTariffId().equals(order.getTariff()))) {
                selected = tariff;
            }
        }
        // A preset tariff (deep link, repeated order) waits until the city's tariffs are stored.
        if (selected != null) {
            order.setTariff(selected.getTariffId());
        }

        // Groups keep their stored order, each listed once, and only if at least one of the city's
        // tariffs belongs to them.
        List<TariffGroup> groups = new ArrayList<>();
        for (TariffGroup group : new Select().from(TariffGroup.class).<TariffGroup>execute()) {
            for (Tariff tariff : tariffs) {
                if (group.getTariffGroupId().equals(tariff.getGroupId()) && !groups.contains(group)) {
                    groups.add(group);
                }
            }
        }
        // The current groupId survives a redraw only while its group is still listed. Otherwise it
        // falls back to the selected tariff's group, then to the first group, then to empty.
        boolean groupKnown = false;
        for (TariffGroup group : groups) {
            groupKnown |= group.getTariffGroupId().equals(groupId);
        }
        if (!groupKnown) {
            groupId = selected != null ? selected.getGroupId() : groups.isEmpty() ? "" : groups.get(0).getTariffGroupId();
        }

        tariffGroupsLayout.removeAllViews();
        for (TariffGroup group : groups) {
            CheckedTextView view = chip(tariffGroupsLayout, group.getName(), group.getTariffGroupId().equals(groupId));
            view.setOnClickListener(v -> {
                groupId = group.getTariffGroupId();
                showTariffs();
            });
            tariffGroupsLayout.addView(view);
        }
        // The group row appears only with two or more groups; a single group needs no choice.
        mHsvTariffGroups.setVisibility(groups.size() > 1 ? View.VISIBLE : View.GONE);

        ArrayList<Tariff> shown = new ArrayList<>();
        for (Tariff tariff : tariffs) {
            // With no groups at all, every tariff of the city is shown whatever groupId holds.
            if (groups.isEmpty() || tariff.getGroupId().equals(groupId)) {
                shown.add(tariff);
            }
        }
        updateTariffView(shown);
        if (tariffs.isEmpty()) {
            setState(Constants.MAIN_FOOTER_STATE_NONE);
        }
    }

    private void updateTariffView(ArrayList<Tariff> tariffs) {
        tariffLayout.removeAllViews();
        String chosen = main().getOrder().getTariff();
        for (int i = 0; i < tariffs.size(); i++) {
            Tariff tariff = tariffs.get(i);
            Cost cost = findCost(tariff.getTariffId());
            // A tariff without a cost entry shows only its name; otherwise the name is followed by
            // the formatted sum on a second line.
            String text = cost == null ? tariff.getTariffName() : tariff.getTariffName() + "\n" + money(cost.getSummaryCost());
            CheckedTextView view = chip(tariffLayout, text, tariff.getTariffId().equals(chosen));
            // Each chip's listener is built with the tariff id, the chip, the shown list and its
            // index, which are the arguments onTariffClick takes.
            view.setOnClickListener(new MainFooterFragmentClickListener(this, tariff.getTariffId(), view, tariffs, i));
            tariffLayout.addView(view);
        }
        mHsvTariffs.setVisibility(tariffs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap on a tariff: a shop tariff opens the delivery screen; the chosen tariff opens its
     * options; another tariff becomes the chosen one, and its cost and free cars are asked for.
     */
    void onTariffClick(String tariffId, View tariffView, ArrayList items, int position, View clicked) {
        // The Tariff is read from items by position, so position must index the same tariff as
        // tariffId.
        Tariff tariff = (Tariff) items.get(position);
        Order order = main().getOrder();
        if (tariff.isForShop()) {
            // Point A, index 0 of the address list, goes to the delivery screen as a Parcelable
            // extra.
            startActivity(new Intent(getActivity(), DeliveryActivity.class)
                    .putExtra("tariff_id", tariffId)
                    .putExtra("address", (Parcelable) main().getAddressList().get(0)));
        } else if (tariffId.equals(order.getTariff())) {
            startActivityForResult(new Intent(getActivity(), TariffActivity.class)
                    .putExtra(TariffActivity.EXTRA_TARIFF_ID, tariffId), REQUEST_TARIFF);
        } else {
            order.setTariff(tariffId);
            // Only the checked look moves between the chips here; the row itself is rebuilt when
            // the cost reply calls showTariffs.
            for (int i = 0; i < tariffLayout.getChildCount(); i++) {
                check((CheckedTextView) tariffLayout.getChildAt(i), tariffLayout.getChildAt(i) == tariffView);
            }
            requestCost();
            main().requestFreeCars();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or results that arrive after the order left the draft, are
        // ignored.
        if (requestCode != REQUEST_TARIFF || !isDraft()) {
            return;
        }
        // A cancelled screen leaves the tariff as it was, but the redraw and re-cost below still
        // run.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            main().getOrder().setTariff(data.getStringExtra(TariffActivity.EXTRA_TARIFF_ID));
        }
        // Options and excluded models may have changed there.
        showTariffs();
        requestCost();
        main().requestFreeCars();
    }

    /** Costs all tariffs of the city over the route; the chosen tariff's cost fills the footer. */
    void requestCost() {
        if (!isDraft()) {
            return;
        }
        Order order = main().getOrder();
        Address pointA = main().getAddressList().get(0);
        // The previous costing listener is flagged cancelled before anything else, even when no
        // new request follows.
        if (costingListener != null) {
            costingListener.setCancelled(true);
        }
        // With no point A address, no city or no tariff there is nothing to cost, so the footer
        // goes to NONE.
        if (pointA.isEmpty() || main().currentCity == null || order.getTariff().isEmpty()) {
            setState(Constants.MAIN_FOOTER_STATE_NONE);
            return;
        }
        setState(Constants.MAIN_FOOTER_STATE_LOADING);
        Profile profile = Profile.getProfile();
        costingListener = new CostingOrderListener();
        // The timestamp is in whole seconds: 1234567 ms is sent as "1234".
        getSpiceManager().execute(new CostingOrderRequest(profile.getAppId(), profile.getApiKey(), getContext(),
                String.valueOf(System.currentTimeMillis() / 1000), order, profile, main().getAddressList()), costingListener);
    }

    /**
     * Linear search: the first cost with that tariff id wins, and null means none arrived yet.
     */
    private Cost findCost(String tariffId) {
        for (Cost cost : costs) {
            if (cost.getTariffId().equals(tariffId)) {
                return cost;
            }
        }
        return null;
    }

    @Subscribe
    public void onMessage(ConstingOrderEvent event) {
        if (!isDraft()) {
            return;
        }
        // Costs are stored before showTariffs so the chips redraw with the new sums.
        costs = event.getCosts();
        summaryTime = event.getTime();
        summaryDistance = event.getDistance();
        showTariffs();
        Cost cost = findCost(main().getOrder().getTariff());
        // No cost for the chosen tariff gives ERROR. A fixed cost gives FIXED_COST_ADDITIONAL when
        // the distance is above 0, otherwise FIXED_COST. Any other cost gives COST.
        if (cost == null) {
            setState(Constants.MAIN_FOOTER_STATE_ERROR);
        } else if (cost.isFix()) {
            setState(summaryDistance > 0 ? Constants.MAIN_FOOTER_STATE_FIXED_COST_ADDITIONAL : Constants.MAIN_FOOTER_STATE_FIXED_COST);
        } else {
            setState(Constants.MAIN_FOOTER_STATE_COST);
        }
        Fragment map = getActivity().getSupportFragmentManager().findFragmentByTag(MainActivity.MAP_TAG);
        // The route is drawn only once there is a second point and the map fragment is a
        // VeltalixMapView.
        if (main().getAddressList().size() > 1 && map instanceof VeltalixMapView) {
            ((VeltalixMapView) map).showRoute();
        }
    }

    /** Shows the footer's cost part in one of the Constants.MAIN_FOOTER_STATE_* states. */
    void setState(int newState) {
        state = newState;
        // COST and the two fixed states read the sum from this cost, so they need a cost for the
        // chosen tariff to be present. onMessage(ConstingOrderEvent) sets them only after findCost
        // returned one.
        Cost cost = findCost(main().getOrder().getTariff());
        boolean fixed = newState == Constants.MAIN_FOOTER_STATE_FIXED_COST || newState == Constants.MAIN_FOOTER_STATE_FIXED_COST_ADDITIONAL;
        // The info line shows for a fixed cost with extra distance, for JUST_SHOW, and for an
        // estimated cost whose distance is above 0.
        boolean info = newState == Constants.MAIN_FOOTER_STATE_FIXED_COST_ADDITIONAL || newState == Constants.MAIN_FOOTER_STATE_JUST_SHOW
                || (newState == Constants.MAIN_FOOTER_STATE_COST && summaryDistance > 0);
        mLlCallCost.setVisibility(newState == Constants.MAIN_FOOTER_STATE_LOADING || newState == Constants.MAIN_FOOTER_STATE_COST
                || newState == Constants.MAIN_FOOTER_STATE_ERROR ? View.VISIBLE : View.GONE);
        mLlCostInfoFix.setVisibility(fixed ? View.VISIBLE : View.GONE);
        mLlCostInfo.setVisibility(info ? View.VISIBLE : View.GONE);
        lowerSpicer.setVisibility(info ? View.VISIBLE : View.GONE);
        // Create order is enabled only for an estimated or fixed cost, and only while no creation
        // is pending.
        btnCreateOrder.setEnabled(!creating && (fixed || newState == Constants.MAIN_FOOTER_STATE_COST));
        switch (newState) {
            case Constants.MAIN_FOOTER_STATE_LOADING:
                tvCallCost.setText(R.string.fragments_MainFooterFragment_cost_loading);
                break;
            case Constants.MAIN_FOOTER_STATE_ERROR:
                tvCallCost.setText(R.string.fragments_MainFooterFragment_cost_error);
                break;
            case Constants.MAIN_FOOTER_STATE_COST:
                tvCallCost.setText(getString(R.string.fragments_MainFooterFragment_cost_about, money(cost.getSummaryCost())));
                break;
            case Constants.MAIN_FOOTER_STATE_FIXED_COST:
            case Constants.MAIN_FOOTER_STATE_FIXED_COST_ADDITIONAL:
                mTvCostInfoFix.setText(getString(R.string.fragments_MainFooterFragment_cost_fix, money(cost.getSummaryCost())));
                break;
        }
        // In JUST_SHOW the info view holds the created order's text, so the distance and time text
        // is not written there.
        if (info && newState != Constants.MAIN_FOOTER_STATE_JUST_SHOW) {
            mTvCostInfo.setText(getString(R.string.fragments_MainFooterFragment_cost_info,
                    String.format(Locale.ENGLISH, "%.1f", summaryDistance), summaryTime));
        }
    }

    private String money(String sum) {
        City city = main().currentCity;
        // RUB, or no city, uses the app's currency string. Any other code is shown as it stands,
        // so "12" with EUR gives "12 EUR".
        String currency = city == null || city.getCurrency().equals("RUB") ? getString(R.string.currency) : city.getCurrency();
        return sum + " " + currency;
    }

    private CheckedTextView chip(ViewGroup parent, String text, boolean checked) {
        CheckedTextView view = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_main_tariff, parent, false);
        view.setText(text);
        // check sets both the checked state and the white-or-black text colour, so the two always
        // match.
        check(view, checked);
        return view;
    }

    private void check(CheckedTextView view, boolean checked) {
        view.setChecked(checked);
        view.setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.textColorWhite : R.color.textColorBlack));
    }

    /** An unsigned user signs in first; a tariff with a unit price asks for the number of units first. */
    private void onCreateOrderClick() {
        if (!Profile.getProfile().isAuthorized()) {
            startActivity(new Intent(getActivity(), AuthNewActivity.class));
            return;
        }
        Tariff tariff = Tariff.getTariffById(main().getOrder().getTariff());
        if (tariff == null) {
            return;
        }
        // A unit price that does not parse counts as 0, so the order goes straight to creation
        // without the picker. "abc" gives 0; "150" gives 150 and opens the picker.
        double priceUnit;
        try {
            priceUnit = Double.parseDouble(tariff.getPriceUnit());
        } catch (NumberFormatException e) {
            priceUnit = 0;
        }
        if (priceUnit > 0) {
            QuantitativePickerDialog dialog = new QuantitativePickerDialog();
            dialog.setTariff(tariff);
            dialog.setProfile(Profile.getProfile());
            // A count of 0 or less is sent as an empty quantity, the same as for a tariff without
            // a unit price.
            dialog.setListener(count -> createOrder(count > 0 ? String.valueOf(count) : ""));
            dialog.show(getChildFragmentManager(), "quantitative_picker");
        } else {
            createOrder("");
        }
    }

    private void createOrder(String unitQuantity) {
        // creating marks a pending request of this fragment. It lets the sticky reply handler
        // accept the reply and keeps setState from enabling the button in the meantime.
        creating = true;
        btnCreateOrder.setEnabled(false);
        pbCreateOrder.setVisibility(View.VISIBLE);
        Profile profile = Profile.getProfile();
        Order order = main().getOrder();
        getSpiceManager().execute(new CreateOrderRequest(profile.getAppId(), profile.getApiKey(), getContext(),
                String.valueOf(System.currentTimeMillis() / 1000), order, profile, main().getAddressList(), "",
                main().getPassanger(), CarModel.getCheckedCarModels(order.getTariff()), unitQuantity), new CreateOrderListener(getContext()));
    }

    @Subscribe(sticky = true)
    public void onMessage(CreateOrderEvent event) {
        // A sticky event that arrives with no request pending here is ignored and left sticky.
        if (!creating) {
            return;
        }
        creating = false;
        // Removing the sticky event stops it from being delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        pbCreateOrder.setVisibility(View.GONE);
        // A non-zero request code or a missing order id counts as a failure. A toast shows the
        // code, and the earlier state is applied again now that creating is false, so the button
        // can be enabled.
        if (event.getRequestCode() != 0 || event.getOrderId() == null) {
            new ToastWrapper(getContext(), event.getRequestCode(), false).show();
            setState(state);
            return;
        }
        String created = getString(R.string.fragments_MainFooterFragment_created, getString(R.string.fragments_MainFooterFragment_order_number),
                event.getOrderNumber(), getString(R.string.fragments_MainFooterFragment_order_status),
                event.getType().equals("pre_order") ? getString(R.string.pre_order) : getString(R.string.text_new));
        if (!event.getType().equals("new")) {
            // A pre-order waits in the pre-order list; the screen stays a draft.
            new ToastWrapper(getContext(), created).show();
            setState(state);
            return;
        }
        // The draft turns into the created order. Its status changes from "empty" to "new", so
        // isDraft turns false and the draft handlers stop acting on this footer.
        Order order = main().getOrder();
        order.setOrderId(event.getOrderId());
        order.setOrderNumber(event.getOrderNumber());
        order.setStatus(event.getType());
        order.setOrderType(Constants.ORDER_TYPE_TAXI);
        order.setCreateTime(System.currentTimeMillis());
        mHsvTariffGroups.setVisibility(View.GONE);
        mHsvTariffs.setVisibility(View.GONE);
        btnCreateOrder.setVisibility(View.GONE);
        // JUST_SHOW hides the cost rows and keeps only the info view, which then gets the created
        // text.
        setState(Constants.MAIN_FOOTER_STATE_JUST_SHOW);
        mTvCostInfo.setText(created);
    }

    /** Point A got its address (MainActivity takes it first). */
    @Subscribe(priority = -1)
    public void onMessage(ReverseEvent event) {
        requestCost();
    }

    @Subscribe(priority = -1)
    public void onMessage(PolygonDetectEvent event) {
        // Tariffs are redrawn before re-costing, so the order's tariff is picked again before the
        // request reads it.
        showTariffs();
        requestCost();
    }

    @Subscribe
    public void onMessage(RequestCompletedEvent event) {
        // Only the completion of the tariff list request matters here; other completions are
        // ignored.
        if (event.getRequestCode() == TariffsListListener.REQUEST_CODE) {
            showTariffs();
            requestCost();
        }
    }

    @Subscribe
    public void onMessage(SaveTariffGroupsEvent event) {
        showTariffs();
    }

    @Subscribe
    public void onMessage(OrderTimeEvent event) {
        if (isDraft()) {
            // The new time goes into the order before re-costing, so the request carries it.
            main().getOrder().setOrderTime(event.getOrderTime());
            requestCost();
        }
    }

    /** The route points changed, or the screen is a draft again after an order. */
    @Subscribe
    public void onMessage(PointsMapEvent event) {
        if (isDraft()) {
            // The button, hidden after an order was created, comes back for the new draft.
            btnCreateOrder.setVisibility(View.VISIBLE);
            showTariffs();
            requestCost();
        }
    }
}
