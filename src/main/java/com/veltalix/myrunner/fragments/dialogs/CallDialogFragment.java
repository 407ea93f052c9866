/*
 * Builds a dialog of radio buttons for getting in touch about an order, showing only the choices
 * that the arguments and the stored city have data for. Checking a button acts at once and then
 * closes the dialog. It either opens the dialer with the number filled in (ACTION_DIAL does not
 * place the call) or sends a call-back request through the host activity's spice manager.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.CallbackToWorkerListener;
import com.veltalix.myrunner.network.requests.CallbackWorkerRequest;

/**
 * The ways to reach someone about an order: dial the driver, dial the city's dispatcher, or (when
 * the order id is known) ask the driver to call back. Choices without a number are hidden.
 */
public class CallDialogFragment extends DialogFragment {

    private static final String ARG_PHONE = "phone";
    private static final String ARG_ORDER_ID = "order_id";

    @BindView(R.id.rg_call) RadioGroup radioGroup;

    /**
     * With no order id the call-back choice stays hidden.
     */
    public static CallDialogFragment newInstance(String phone) {
        return newInstance(phone, null);
    }

    public static CallDialogFragment newInstance(String phone, String orderId) {
        CallDialogFragment fragment = new CallDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putString(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog becomes its container, hence the lint
        // suppression above.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_call, null);
        ButterKnife.bind(this, view);
        String phone = requireArguments().getString(ARG_PHONE);
        String orderId = requireArguments().getString(ARG_ORDER_ID);
        City city = City.getCity(Profile.getProfile().getCityId());
        // Null when the profile's city is not stored, which hides the dispatcher choice.
        String dispatcher = city == null ? null : city.getPhone();

        // The driver number needs at least two characters, so a one-character value hides this
        // choice; the dispatcher number needs only one.
        show(R.id.rb_call_driver, phone != null && phone.length() > 1);
        show(R.id.rb_call_dispatcher, dispatcher != null && dispatcher.length() > 0);
        // Call-back needs an order id, a usable driver number and a host that is a
        // BaseSpiceActivity, because the handler casts the activity to that type to get its spice
        // manager.
        show(R.id.rb_call_back, orderId != null && phone != null && phone.length() > 1
                && getActivity() instanceof BaseSpiceActivity);

        // Reacting to a change of check makes each choice act as soon as it is picked, with no
        // separate confirm button.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_call_driver) {
                dial(phone);
            } else if (checkedId == R.id.rb_call_dispatcher) {
                dial(dispatcher);
            } else if (checkedId == R.id.rb_call_back) {
                ((BaseSpiceActivity) requireActivity()).getSpiceManager().execute(
                        new CallbackWorkerRequest(orderId, requireContext()),
                        new CallbackToWorkerListener(requireActivity().getApplicationContext()));
            }
            // Dismissed after every choice; the call-back listener is given the application
            // context, not this dialog's.
            dismiss();
        });

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void show(int id, boolean visible) {
        // Looked up inside the radio group, so each id passed here must belong to one of its
        // children.
        radioGroup.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void dial(String number) {
        // Only reached for choices shown above, whose checks rule out a null number.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
