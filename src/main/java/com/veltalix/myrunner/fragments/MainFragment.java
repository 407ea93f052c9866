/*
 * Fills the ll_menu container with the draft's ClarifyMenuFragment, or with an OrderMenuFragment
 * in its place while an order runs, and passes on the order-time and pre-order choices.
 * onCreateView reuses a ClarifyMenuFragment found under its tag, so a recreated view keeps a
 * single copy. showOrderMenu swaps between the two menus. The "my location" button only posts a
 * GetCurrentLocationEvent, and order-time events reach the activity's order only while the
 * fragment is started.
 */
package com.veltalix.myrunner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.events.ui.OrderTimeEvent;
import com.veltalix.myrunner.events.ui.map.GetCurrentLocationEvent;
import com.veltalix.myrunner.views.PreOrderDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The lower part of the main screen over the map: "my location" and the order's menu.
 */
public class MainFragment extends Fragment implements PreOrderDialogFragment.ItemSelectListener {

    @BindView(R.id.ib_current_position) ImageButton ibCurrentPosition;
    @BindView(R.id.frag_main_fab) FloatingActionButton addItemFab;
    @BindView(R.id.cost_text_table) TextView tvCostWindow;
    @BindView(R.id.ll_down) LinearLayout llDown;
    @BindView(R.id.tv_call_offer) TextView tvCallOffer;
    @BindView(R.id.ll_menu) LinearLayout menuContainer;
    @BindView(R.id.order_info_container) ConstraintLayout standardBottomSheet;
    @BindView(R.id.tv_order_time) TextView tvOrderTime;
    @BindView(R.id.l_address) TextInputLayout l_address;
    @BindView(R.id.tv_address) TextInputEditText tvAddress;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.tv_payment) TextView tvPayment;
    @BindView(R.id.tv_cart_summary) TextView tvCartSummary;
    @BindView(R.id.rv_item_photo) RecyclerView rvPhoto;
    @BindView(R.id.btn_call_dispatcher) TextView btnCall;

    /** True while the screen is shown; the menu's time choice works only then. */
    boolean isActive;

    private static final String ORDER_MENU_TAG = "order_menu";

    private Unbinder unbinder;
    private ClarifyMenuFragment clarifyMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        ibCurrentPosition.setOnClickListener(v -> EventBus.getDefault().post(new GetCurrentLocationEvent()));
        // After recreation the child manager already holds the menu under "clarify_menu", so no
        // second copy is added.
        clarifyMenu = (ClarifyMenuFragment) getChildFragmentManager().findFragmentByTag("clarify_menu");
        if (clarifyMenu == null) {
            clarifyMenu = new ClarifyMenuFragment();
            // replace clears whatever the child manager has placed in ll_menu before it adds the
            // menu.
            getChildFragmentManager().beginTransaction().replace(R.id.ll_menu, clarifyMenu, "clarify_menu").commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so order times posted while stopped never reach the order
        // through this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // The payment type may have changed on the payment screen.
        if (clarifyMenu.getView() != null) {
            clarifyMenu.initPaymentView();
        }
    }

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /** A choice of the pre-order dialog that the menu opened. */
    @Override
    public void onItemSelected(int position) {
        // The dialog reports to this fragment as its listener, and the choice is passed on
        // unchanged to the clarify menu.
        clarifyMenu.onItemSelected(position);
    }

    @Subscribe
    public void onMessage(OrderTimeEvent event) {
        ((MainActivity) getActivity()).getOrder().setOrderTime(event.getOrderTime());
        // The activity's order gets the new time first, and only then is the menu told to update
        // its time.
        clarifyMenu.callUpdateOrderTime();
    }

    /** The running order's menu in ll_menu; null takes it away again (back to the draft). */
    public void showOrderMenu(@Nullable Order order) {
        // Any order menu already present is removed in the same transaction, so at most one stays
        // under ORDER_MENU_TAG and a new order replaces the old menu.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment menu = getChildFragmentManager().findFragmentByTag(ORDER_MENU_TAG);
        if (menu != null) {
            transaction.remove(menu);
        }
        if (order != null) {
            transaction.add(R.id.ll_menu, OrderMenuFragment.newInstance(order), ORDER_MENU_TAG);
        }
        if (clarifyMenu.getView() != null) {
            // The clarify menu is hidden rather than removed, so it is still there, with its
            // state, when the draft returns.
            clarifyMenu.getView().setVisibility(order == null ? View.VISIBLE : View.GONE);
        }
        // commitAllowingStateLoss lets the swap run even after the activity saved its state; the
        // change is then lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
