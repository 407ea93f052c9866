/*
 * Shows a bottom sheet of provider addresses with one marked, and reports a choice only when the
 * save card is tapped. The constructor takes the list, the current address id and the callback.
 * onCreateDialog builds the sheet, then setupDialog inflates the layout, pairs each address with a
 * flag and attaches the adapter. Row taps only move the mark and temporarySelected, and the back
 * key closes without reporting.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.delivery.ProviderAddress;
import com.veltalix.myrunner.views.DividerItemDecorator;
import com.veltalix.myrunner.views.adapters.AddressSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectionDialog  extends BottomSheetDialogFragment {

    /**
     * Also marks a sheet built with data: it is null only after the no-argument constructor.
     */
    OnAddressUpdatedListener listener;
    private String selectedAddress;
    private List<ProviderAddress> addressList;
    private Context context;
    @BindView(R.id.btn_checkout) CardView cdSave;
    @BindView(R.id.rv_addresses) RecyclerView rvAddresses;

    private AddressSelectionAdapter adapter;
    private List<Pair<ProviderAddress,Boolean>> addressPairList;
    private ProviderAddress temporarySelected;

    public AddressSelectionDialog(Context context, String selectedAddress, List<ProviderAddress> addressList, OnAddressUpdatedListener listener) {
        this.context = context;
        this.selectedAddress = selectedAddress;
        this.addressList = addressList;
        this.listener = listener;
    }

    /** The system recreates the sheet through this; its data is gone then, so onCreate closes it. */
    public AddressSelectionDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling setShowsDialog(false) before dismiss stops the fragment from building a sheet,
        // so setupDialog, which reads the null addressList, is not reached.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_address_selection, null);
        dialog.setContentView(contentView);

        View parent = (View) contentView.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ButterKnife.bind(this, contentView);

        addressPairList = new ArrayList<>();
        for (ProviderAddress pa: addressList) {
            // An address starts marked when its id equals selectedAddress; with a null or
            // unmatched id, no row starts marked.
            addressPairList.add(new Pair<>(pa, pa.getAddressId().equals(selectedAddress)));
        }
        temporarySelected = ProviderAddress.getAddress(selectedAddress);
        // Pair is immutable, so each tap replaces every pair, with the flag true only where the
        // address equals the tapped one. For three addresses and a tap on the second, the flags
        // become false, true, false.
        adapter = new AddressSelectionAdapter(addressPairList, item -> {
            for (int i = 0; i < addressPairList.size(); i++) {
                Pair<ProviderAddress, Boolean> oldPair = addressPairList.get(i);
                addressPairList.set(i, new Pair<>(oldPair.first, addressPairList.get(i).first.equals(item)));
            }
            temporarySelected = item;
            adapter.notifyDataSetChanged();
        });

        rvAddresses.setAdapter(adapter);
        // context here is the dialog's own, assigned in onCreateDialog, which runs before
        // setupDialog.
        rvAddresses.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider), true, false));
        cdSave.setOnClickListener(v -> {
            // Passes whatever temporarySelected holds, which is the looked-up initial address if
            // no row was tapped.
            listener.OnAddressUpdated(temporarySelected);
            dismiss();
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        context = dialog.getContext();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Acting only on ACTION_UP handles a press once rather than on both down and up;
            // returning true consumes it, and other keys fall through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return false;
        });
        return dialog;
    }

    public interface OnAddressUpdatedListener {
        void OnAddressUpdated(ProviderAddress selectedAddress);
    }
}
