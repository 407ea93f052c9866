/*
 * Shows the cart for one tariff and keeps its prices up to date. It fills itself from the hosting
 * DeliveryActivity's tariff, order and address and from the static CartItem store. It lets the
 * user choose courier or pickup when the provider offers both, and it blocks the activity while a
 * courier order is below the provider's minimum sum. Prices stay behind progress bars while
 * onStart sends a check request; the DeliveryCostEvent that arrives over EventBus fills the
 * delivery price, reruns calculatePrice and reveals the prices. Tapping an item opens
 * ProductDialogFragment, whose callback may remove the item or leave the screen.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.delivery.DeliveryCostEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.fragments.delivery.list.CartAdapter;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;
import com.veltalix.myrunner.network.listeners.delivery.CreateOrderDeliveryListener;
import com.veltalix.myrunner.network.requests.delivery.CreateOrderDeliveryRequest;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.DividerItemDecorator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements CartAdapter.OnCartItemClick, so the adapter reports item taps to onItemClick.
 */
public class DeliveryCartFragment extends BaseSpiceFragment implements CartAdapter.OnCartItemClick {

    /**
     * Takes no arguments; all state is read from the hosting DeliveryActivity in onViewCreated.
     */
    public static DeliveryCartFragment createInstance() {
        return new DeliveryCartFragment();
    }

    @BindView(R.id.rv_list) RecyclerView rvCartList;
    @BindView(R.id.progress_bar) ProgressBar pBar;
    @BindView(R.id.p_bar) ProgressBar pBarSolo;
    @BindView(R.id.tv_empty_cart) TextView tvEmpty;
    @BindView(R.id.tv_total_price) TextView tvTotalPrice;
        /**
         * Holds the minimum-order notice in the two-option layout; tvCourierDescriptionSolo plays
         * the same role when the provider offers only courier.
         */
        @BindView(R.id.tv_courier_description) TextView tvCourierDescription;
            @BindView(R.id.tv_courier_description_solo) TextView tvCourierDescriptionSolo;

        /**
         * tvDelPrice shows the delivery cost only for delivery-only providers and "0" otherwise;
         * tvDeliveryPrice always shows the cost; tvPickupPrice is fixed at zero.
         */
        @BindView(R.id.tv_del_price) TextView tvDelPrice;
        @BindView(R.id.tv_pickup_price) TextView tvPickupPrice;
        @BindView(R.id.tv_delivery_price) TextView tvDeliveryPrice;

            @BindView(R.id.rg_delivery_type) RadioGroup rgDelivery;
                @BindView(R.id.rb_pickup) RadioButton rbPickup;
                @BindView(R.id.rb_courier) RadioButton rbCourier;
            @BindView(R.id.delivery_type_divider) View delTypeDivider;
        @BindView(R.id.tv_delivery_type) TextView tvDeliveryType;

    @BindView(R.id.layout_content) LinearLayout content;

    private Context context;

    private Provider provider;

    private Profile profile;
    private City city;

    /**
     * Key for every static CartItem lookup, so it must be set before calculatePrice or onStart
     * runs.
     */
    private String tariff;
    private String currency;
    private Order order;
    private Address address;

    private double deliveryCost = 0.00;

    /**
     * Index 0 holds the customer's address and index 1 the provider's first address; both go into
     * the check request.
     */
    private final List<Address> addressList = new ArrayList<>();
    /**
     * The same list instance is given to the adapter, so removals here show up after
     * notifyDataSetChanged.
     */
    private final List<CartItem> cartList = new ArrayList<>();
    /**
     * Bound to the main looper so the delayed recalculation touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CartAdapter cartAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_cart, container, false);
        ButterKnife.bind(this, view);

        context = view.getContext();
        profile = Profile.getProfile();
        city = City.getCity(profile.getCityId());
        // A city whose currency is other than "RUB" shows its own code (for example "KZT"); a
        // missing city or "RUB" falls back to the string resource.
        if (city != null && !city.getCurrency().equals("RUB")) {
            currency = city.getCurrency();
        } else
            currency = getString(R.string.currency);
        // Pickup always costs nothing, so its label is set once here and is not touched by the
        // cost event.
        tvPickupPrice.setText(String.format("%s %s", "0", currency));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These casts throw ClassCastException if the fragment is hosted by any other activity.
        tariff = ((DeliveryActivity) getActivity()).tariffId;
        order = ((DeliveryActivity) getActivity()).order;
        address = ((DeliveryActivity) getActivity()).address;

        // Runs before the cart list is copied, so anything it stores for this tariff is included
        // in cartList.
        CartItem.createCutlery(getActivity(), tariff);
        provider = CartItem.getProvider(tariff);
        cartList.addAll(CartItem.getCartList(tariff));

        cartAdapter = new CartAdapter(getActivity(), currency, this, cartList);
        rvCartList.setAdapter(cartAdapter);
        rvCartList.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider), true, false));

        addressList.add(address);
        // Takes the first cart item's provider and that provider's first address, so the cart must
        // not be empty here, or get(0) throws.
        addressList.add(ProviderAddress.transformAddress(ProviderAddress.getProviderAddresses(cartList.get(0).getProviderId()).get(0)));

        // "delivery_and_pickup" shows the radio group; any other value hides it and shows a fixed
        // label instead.
        if (provider.getDeliveryType().equals("delivery_and_pickup")) {
            ((View) tvDeliveryType.getParent()).setVisibility(View.GONE);
            tvCourierDescriptionSolo.setVisibility(View.GONE);
            // Any stored type other than "pickup" selects the courier button.
            if (((DeliveryActivity)getActivity()).getDeliveryType().equals("pickup"))
                ((RadioButton) rgDelivery.getChildAt(3).findViewById(R.id.rb_pickup)).setChecked(true);
            else
                ((RadioButton) rgDelivery.getChildAt(0).findViewById(R.id.rb_courier)).setChecked(true);

            // Clears the group before checking one button, so exactly one stays checked. The
            // choice is then stored in the activity before the recalculation reads it.
            rbPickup.setOnClickListener(v -> {
                rgDelivery.clearCheck();
                ((RadioButton) rgDelivery.getChildAt(3).findViewById(R.id.rb_pickup)).setChecked(true);
                ((RadioButton) rgDelivery.getChildAt(0).findViewById(R.id.rb_courier)).setChecked(false);

                ((DeliveryActivity) getActivity()).setDeliveryType("pickup");
                ((DeliveryActivity)getActivity()).setCost();
                calculatePrice();
            });
            rbCourier.setOnClickListener(v -> {
                rgDelivery.clearCheck();
                ((RadioButton) rgDelivery.getChildAt(0).findViewById(R.id.rb_courier)).setChecked(true);
                ((RadioButton) rgDelivery.getChildAt(3).findViewById(R.id.rb_pickup)).setChecked(false);

                ((DeliveryActivity) getActivity()).setDeliveryType("delivery");
                ((DeliveryActivity)getActivity()).setCost();
                calculatePrice();
            });
        } else {
            // With a single mode, the activity's delivery type is overwritten to match the
            // provider, whatever was stored before.
            rgDelivery.setVisibility(View.GONE);
            ((View) tvDeliveryType.getParent()).setVisibility(View.VISIBLE);

            // Any value other than "delivery" is treated as pickup-only.
            if (provider.getDeliveryType().equals("delivery")) {
                tvDeliveryType.setText(R.string.activities_DeliveryCartFragment_courier);
                ((View) rbPickup.getParent()).setVisibility(View.GONE);
                delTypeDivider.setVisibility(View.GONE);

                ((RadioButton) rgDelivery.getChildAt(0).findViewById(R.id.rb_courier)).setChecked(true);

                ((DeliveryActivity) getActivity()).setDeliveryType("delivery");
            } else {
                tvDeliveryType.setText(R.string.activities_DeliveryCartFragment_pickup);
                ((View) rbCourier.getParent()).setVisibility(View.GONE);
                tvCourierDescription.setVisibility(View.GONE);
                delTypeDivider.setVisibility(View.GONE);

                ((RadioButton) rgDelivery.getChildAt(3).findViewById(R.id.rb_pickup)).setChecked(true);

                ((DeliveryActivity) getActivity()).setDeliveryType("pickup");
            }
            ((DeliveryActivity)getActivity()).setCost();
        }
        // Prices stay hidden behind spinners until the DeliveryCostEvent arrives and calls
        // showLoading(false); onStart asks for it.
        showLoading(true);

        // Runs once straight away, so the total and the minimum-order state are shown before the
        // cost arrives.
        calculatePrice();
    }

    /**
     * Compares the provider's minimum sum with the cart sum. Only a courier order under the
     * minimum sets BLOCKED and fills the notice with the shortfall: a minimum of 500 and a cart of
     * 320 give "180" plus the currency, after RoundUtils rounding. Any exception, such as a null
     * activity once the fragment is detached, is printed and swallowed, so the views then simply
     * stay unchanged.
     */
    private void calculatePrice() {
        try {
            String deliveryType = ((DeliveryActivity)getActivity()).getDeliveryType();

            if (provider.getDeliveryType().equals("delivery_and_pickup")) {
                if (deliveryType.equals("delivery") && provider.getMinOrderSum() > CartItem.getSummaryCost(tariff)) {
                    ((DeliveryActivity)getActivity()).showState("BLOCKED");
                    tvCourierDescription.setText(context.getString(R.string.activities_DeliveryCartFragment_courier_description, RoundUtils.getCostInteger(provider.getMinOrderSum() - CartItem.getSummaryCost(tariff)) + " " + currency));
                } else ((DeliveryActivity)getActivity()).showState("IDLE");
                // Visibility here depends only on the sums and not on the chosen type, while the
                // text is rewritten only when courier is chosen.
                tvCourierDescription.setVisibility(provider.getMinOrderSum() > CartItem.getSummaryCost(tariff) ? View.VISIBLE : View.GONE);
            } else {
                // For pickup-only providers the state is always IDLE, whatever the cart sum.
                if (deliveryType.equals("delivery")) {
                    if (provider.getMinOrderSum() > CartItem.getSummaryCost(tariff)) {
                        ((DeliveryActivity)getActivity()).showState("BLOCKED");
                        tvCourierDescriptionSolo.setText(context.getString(R.string.activities_DeliveryCartFragment_courier_description, RoundUtils.getCostInteger(provider.getMinOrderSum() - CartItem.getSummaryCost(tariff)) + " " + currency));
                    } else ((DeliveryActivity)getActivity()).showState("IDLE");
                    tvCourierDescriptionSolo.setVisibility(provider.getMinOrderSum() > CartItem.getSummaryCost(tariff) ? View.VISIBLE : View.GONE);
                } else if (deliveryType.equals("pickup")) {
                    ((DeliveryActivity) getActivity()).showState("IDLE");
                }
            }
            // The total covers cart items only; deliveryCost is not added.
            tvTotalPrice.setText(String.format("%s %s",RoundUtils.getCostInteger(CartItem.getSummaryCost(tariff)), currency));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers with EventBus before sending the request, so the cost event can reach onMessage.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so cost events that arrive while stopped are lost: the
        // cost is asked for on each start until it is shown.
        EventBus.getDefault().register(this);
        // pBar stays visible until onMessage calls showLoading(false), so the check request is
        // sent on each start until a cost has been shown.
        if (pBar.getVisibility() == View.VISIBLE) {
            // Always sends "delivery" as the type and the rounded cart sum, together with the
            // provider address id and the check-or-edit request type.
            getSpiceManager().execute(
                    new CreateOrderDeliveryRequest(context, order, tariff, profile, addressList,
                            "", null, CartItem.getCartList(tariff), RoundUtils.getCostInteger(CartItem.getSummaryCost(tariff)),
                            "delivery", CartItem.getProviderAddress(tariff).getAddressId(), Constants.CREATE_ORDER_REQUEST_TYPE_CHECK_OR_EDIT, false),
                    new CreateOrderDeliveryListener(context, Constants.CREATE_ORDER_REQUEST_TYPE_CHECK_OR_EDIT));
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStart can run again. EventBus throws if a subscriber that is
        // already registered registers a second time.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Swaps both progress bars against the two cost labels; the pickup price is left alone.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            pBarSolo.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.VISIBLE);
            tvDelPrice.setVisibility(View.GONE);
            tvDeliveryPrice.setVisibility(View.GONE);
        } else {
            pBarSolo.setVisibility(View.GONE);
            pBar.setVisibility(View.GONE);
            tvDelPrice.setVisibility(View.VISIBLE);
            tvDeliveryPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the empty-cart message and hides the content and the delivery-type row; false
     * restores both and the normal background.
     */
    public void changeCartState(boolean needRemove) {
        if (needRemove) {
            tvEmpty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            ((View)content.getParent()).setBackgroundColor(content.getResources().getColor(R.color.layout_back));
            ((View) rgDelivery.getParent()).setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            ((View)content.getParent()).setBackgroundColor(content.getResources().getColor(R.color.activity_back));
            ((View) rgDelivery.getParent()).setVisibility(View.VISIBLE);
        }
    }

    //***********************************************
    //                 EVENT BUS
    //***********************************************

    @Subscribe
    public void onMessage(DeliveryCostEvent event) {
        // Runs on the posting thread, since no threadMode is given, and it updates views directly.
        deliveryCost = event.getDeliveryCost();

        // Only delivery-only providers show the cost in tvDelPrice; other modes show "0" there.
        if (provider.getDeliveryType().equals("delivery"))
            tvDelPrice.setText(String.format("%s %s", RoundUtils.getCostInteger(deliveryCost), currency));
        else
            tvDelPrice.setText(String.format("%s %s", "0", currency));

        tvDeliveryPrice.setText(String.format("%s %s", RoundUtils.getCostInteger(deliveryCost), currency));

        // Recalculates before revealing the prices. Once the progress bar is gone, later onStart
        // calls no longer send the request.
        calculatePrice();
        showLoading(false);
    }

    //***********************************************
    //                  LISTENER
    //***********************************************

    @Override
    public void onItemClick(CartItem item) {
        Bundle args = new Bundle();
        // The product is looked up by product and section id; the dialog also receives the section
        // and the tariff.
        args.putSerializable("product", Product.getProduct(item.getProductId(), item.getSectionId()));
        args.putString("section_id", item.getSectionId());
        args.putString("tariff_id", tariff);

        ProductDialogFragment fragment = ProductDialogFragment.createInstance(args);
        fragment.setListener(removeItem -> {
            // The item is dropped only when the dialog reports removal, but the adapter is
            // refreshed in either case.
            if (removeItem) cartList.remove(item);
            cartAdapter.notifyDataSetChanged();

            // An empty cart, or one left holding only cutlery (for example [pizza, cutlery] after
            // removing pizza), clears the whole static cart and leaves the screen.
            if (cartList.size() == 0 || (cartList.size() == 1 && CartItem.findCartElement("cutlery", tariff) != null)) {
                CartItem.clear();
                cartList.clear();
                getActivity().onBackPressed();
            }

            // The recalculation is posted one second later on the main looper, and the activity
            // re-checks its cart straight away.
            Runnable runnable = this::calculatePrice;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
            ((DeliveryActivity)getActivity()).checkCart("");
        });
        fragment.show(getChildFragmentManager(), DeliveryActivity.FRAGMENT_PRODUCT);
    }
}
