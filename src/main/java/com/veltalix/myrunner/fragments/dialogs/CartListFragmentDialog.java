/*
 * Shows a bottom sheet with a cart's items and three cost lines: cart sum, delivery cost and
 * total, each followed by the profile's currency. All values arrive as strings through the data
 * constructor. onCreateDialog builds the sheet and records its context, then setupDialog inflates
 * the layout, fills the labels and attaches the item list. The back key closes the sheet.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.utils.UiUtils;
import com.veltalix.myrunner.views.DividerItemDecorator;
import com.veltalix.myrunner.views.adapters.CartItemAdapter;

import java.util.List;

public class CartListFragmentDialog extends BottomSheetDialogFragment {

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_total_without_delivery) TextView tvTotalWithoutDelivery;
    @BindView(R.id.tv_delivery) TextView tvDelivery;
    @BindView(R.id.tv_total) TextView tvTotal;
    @BindView(R.id.rv_list) RecyclerView rvCartList;



    private String cartSum;
    private String deliveryCost;
    private String summaryCost;
    private String title;
    private CartItemAdapter adapter;
    private Context context;
    private List<CartItem> cartList;

    public CartListFragmentDialog(Context context, String cartSum, List<CartItem> cartList, String title, String deliveryCost, String summaryCost) {
        this.context = context;
        this.cartSum = cartSum;
        this.deliveryCost = deliveryCost;
        this.summaryCost = summaryCost;
        this.title = title;
        this.cartList = cartList;
    }

    /** The system recreates the sheet through this; its data is gone then, so onCreate closes it. */
    public CartListFragmentDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title is the data marker: it is null after the no-argument constructor, and also when
        // the data constructor got null. In either case the sheet closes without building its
        // content.
        if (title == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_cart_list, null);
        dialog.setContentView(contentView);

        View parent = (View) contentView.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ButterKnife.bind(this, contentView);
        // The currency label comes from the profile's balance currency, so Profile.getProfile()
        // must return a profile when the sheet opens.
        String currency = UiUtils.getCurrency(context, Profile.getProfile().getBalanceCurrency());
        tvTitle.setText(title);
        // The cart sum is shown as passed, while delivery and total go through
        // RoundUtils.normalizeCost first; the "%s %s" format makes each line read value, space,
        // currency.
        tvTotalWithoutDelivery.setText(String.format("%s %s",cartSum, currency));
        tvDelivery.setText(String.format("%s %s", RoundUtils.normalizeCost(deliveryCost), currency));
        tvTotal.setText(String.format("%s %s", RoundUtils.normalizeCost(summaryCost), currency));
        // The adapter receives the same currency label and the list exactly as given to the
        // constructor.
        adapter = new CartItemAdapter(context, currency, cartList);
        rvCartList.setAdapter(adapter);
        rvCartList.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.divider), false, false));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Replaces the constructor's context with the dialog's own; setupDialog runs after this
        // and uses it for the currency and the adapter.
        context = dialog.getContext();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Reacting only on ACTION_UP handles the back press once and consumes it; other keys
            // return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return false;
        });
        return dialog;
    }
}
