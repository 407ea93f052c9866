/*
 * Builds a running order's menu from the Bundle made by newInstance. onCreateView restores the id,
 * number, uuid and comment into its own Order, then wires call, reject, edit and the cart dialog.
 * Each OrderInfoEvent for the same order id replaces info, which the call and cart dialogs read,
 * and enables or dims reject and edit by status. An edit takes two steps: EditOrderRequest first,
 * then, when EditOrderEvent brings an update id, GetEditOrderResultRequest, whose
 * EditOrderResultEvent is reported with a toast.
 */
package com.veltalix.myrunner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.EditOrderEvent;
import com.veltalix.myrunner.events.api.client.EditOrderResultEvent;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.fragments.dialogs.CallDialogFragment;
import com.veltalix.myrunner.fragments.dialogs.CartListFragmentDialog;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.EditOrderListener;
import com.veltalix.myrunner.network.listeners.EditOrderResultListener;
import com.veltalix.myrunner.network.listeners.RejectOrderListener;
import com.veltalix.myrunner.network.requests.EditOrderRequest;
import com.veltalix.myrunner.network.requests.GetEditOrderResultRequest;
import com.veltalix.myrunner.network.requests.RejectOrderRequest;
import com.veltalix.myrunner.views.RejectOrderDialog;
import com.veltalix.myrunner.views.ToastWrapper;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The menu of a running order: call, reject with a cause, change the comment for the driver, and
 * the order's items (delivery orders). It follows the order through its OrderInfoEvents; reject and
 * edit are offered only until the ride starts.
 */
public class OrderMenuFragment extends BaseSpiceFragment {

    /**
     * Statuses in which reject and edit stay enabled; any other status, or null, dims them.
     */
    private static final List<String> CHANGEABLE = Arrays.asList("new", "pre_order", "car_assigned", "car_at_place");

    @BindView(R.id.ll_menu_call) LinearLayout mMenuCall;
    @BindView(R.id.ll_menu_reject) LinearLayout mMenuReject;
    @BindView(R.id.ll_menu_edit) LinearLayout mMenuEdit;
    @BindView(R.id.iv_menu_call) ImageView mIVMenuCall;
    @BindView(R.id.iv_menu_reject) ImageView mIVMenuReject;
    @BindView(R.id.iv_menu_edit) ImageView mIVMenuEdit;
    @BindView(R.id.tv_menu_reject) TextView mTVMenuReject;
    @BindView(R.id.ll_items_order) LinearLayout mLlMenuOrder;
    @BindView(R.id.tv_menu_call) TextView mTVMenuCall;
    @BindView(R.id.tv_menu_edit) TextView mTVMenuEdit;

    /**
     * Filled only from the arguments, so it carries just the id, number, uuid and comment.
     */
    private final Order order = new Order();
    /**
     * An empty OrderInfoEvent until the first matching event, so dialogs opened before then get
     * that empty event's values.
     */
    private OrderInfoEvent info = new OrderInfoEvent();
    private Unbinder unbinder;

    /** The menu of this order (its id, number, uuid and comment are kept). */
    public static OrderMenuFragment newInstance(Order order) {
        OrderMenuFragment fragment = new OrderMenuFragment();
        // The values go into arguments rather than fields, so they survive the system recreating
        // the fragment.
        Bundle args = new Bundle();
        args.putString("order_id", order.getOrderId());
        args.putString("order_number", order.getOrderNumber());
        args.putString("uuid", order.getUuid());
        args.putString("comment", order.getComment());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        // requireArguments throws when the fragment was created without newInstance.
        Bundle args = requireArguments();
        order.setOrderId(args.getString("order_id"));
        order.setOrderNumber(args.getString("order_number"));
        order.setUuid(args.getString("uuid"));
        order.setComment(args.getString("comment"));

        // The phone and cart data are read from info at tap time, so they follow the latest event.
        mMenuCall.setOnClickListener(v -> CallDialogFragment.newInstance(info.getDriverPhone(), order.getOrderId())
                .show(getChildFragmentManager(), CallDialogFragment.class.getSimpleName()));
        mMenuReject.setOnClickListener(v -> showRejectDialog());
        mMenuEdit.setOnClickListener(v -> showEditDialog());
        mLlMenuOrder.setOnClickListener(v -> new CartListFragmentDialog(getContext(), info.getCartCost(), info.getCartList(),
                "№" + order.getOrderNumber(), info.getDeliveryCost(), info.getSummaryCost())
                .show(getChildFragmentManager(), CartListFragmentDialog.class.getSimpleName()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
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

    private void showRejectDialog() {
        RejectOrderDialog dialog = new RejectOrderDialog(requireActivity());
        dialog.setListener(cause -> {
            Profile profile = Profile.getProfile();
            // Only cause code 51 sends its text, trimmed; any other cause sends an empty comment.
            String comment = cause.getCode() == 51 ? cause.getText().trim() : "";
            getSpiceManager().execute(new RejectOrderRequest(profile.getAppId(), profile.getApiKey(), requireContext(), comment,
                    now(), order, String.valueOf(cause.getCode()), profile.getTenantId()), new RejectOrderListener());
            // The dialog closes as soon as the request is queued; the reply goes to
            // RejectOrderListener.
            dialog.dismiss();
        });
        dialog.show(getChildFragmentManager(), RejectOrderDialog.class.getSimpleName());
    }

    private void showEditDialog() {
        EditText input = new EditText(requireContext());
        input.setText(order.getComment());
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.running_edit_comment)
                .setView(input)
                .setPositiveButton(R.string.running_edit_save, (d, which) -> {
                    Profile profile = Profile.getProfile();
                    // The comment is stored locally before the server answers, so a refused edit
                    // still leaves the new text in the next edit dialog.
                    order.setComment(input.getText().toString());
                    getSpiceManager().execute(new EditOrderRequest(profile.getAppId(), profile.getApiKey(), requireContext(), now(),
                            order, order.getComment(), profile.getTenantId()), new EditOrderListener());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        // Events for other orders are ignored, so the menu only ever shows its own order's data.
        if (!event.getOrderId().equals(order.getOrderId())) {
            return;
        }
        info = event;
        // For example, "car_assigned" keeps reject and edit enabled at full opacity; any status
        // not in CHANGEABLE disables them at alpha 0.4.
        boolean changeable = CHANGEABLE.contains(event.getStatus());
        enable(mMenuReject, mIVMenuReject, mTVMenuReject, changeable);
        enable(mMenuEdit, mIVMenuEdit, mTVMenuEdit, changeable);
        // Call stays available in every status.
        enable(mMenuCall, mIVMenuCall, mTVMenuCall, true);
        // The items row appears only for a non-null, non-empty cart list.
        mLlMenuOrder.setVisibility(event.getCartList() != null && !event.getCartList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onMessage(EditOrderEvent event) {
        // A missing update id is shown as a refused edit, and no result is asked for.
        if (event.getUpdateId() == null) {
            new ToastWrapper(requireContext(), R.string.running_edit_refused).show();
            return;
        }
        Profile profile = Profile.getProfile();
        getSpiceManager().execute(new GetEditOrderResultRequest(profile.getAppId(), profile.getApiKey(), requireContext(), now(),
                event.getUpdateId(), profile.getTenantId()), new EditOrderResultListener());
    }

    @Subscribe
    public void onMessage(EditOrderResultEvent event) {
        // Only an update result of 1 counts as done; every other value shows the refused message.
        new ToastWrapper(requireContext(), event.getUpdateResult() == 1 ? R.string.running_edit_done : R.string.running_edit_refused).show();
    }

    private static void enable(View item, ImageView icon, TextView label, boolean enabled) {
        item.setEnabled(enabled);
        // A disabled item dims both its icon and its label to 40% opacity.
        icon.setAlpha(enabled ? 1f : 0.4f);
        label.setAlpha(enabled ? 1f : 0.4f);
    }

    private static String now() {
        // Milliseconds, not divided by 1000 the way the footer's requests are: 1234567 ms is sent
        // as "1234567".
        return String.valueOf(System.currentTimeMillis());
    }
}
