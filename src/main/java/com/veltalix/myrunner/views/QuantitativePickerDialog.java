/*
 * Dialog for choosing a whole-number quantity with minus and plus buttons or typed digits. It
 * shows the total price in the profile's balance currency and passes the count to a
 * ConfirmListener. setProfile, setTariff and setListener must be called before the dialog is
 * created: the profile is read in onCreateDialog, the tariff on each price update and the listener
 * on confirm.
 */
package com.veltalix.myrunner.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.utils.InputUtils;

import java.text.DecimalFormat;

public class QuantitativePickerDialog extends DialogFragment {

    @BindView(R.id.btn_minus)
    ImageButton btnMinus;
    @BindView(R.id.btn_plus)
    ImageButton btnPlus;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_summary)
    TextView tvSummary;

    private Tariff tariff;
    private Profile profile;

    private ConfirmListener listener;
    private Context context;

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTariff(Tariff tariff) {
        this.tariff = tariff;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for building the AlertDialog and for hiding the keyboard.
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_quantitative_picker, null);

        ButterKnife.bind(this, view);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(view);
        Dialog dialog = alert.create();

        // The summary starts at zero, whatever etCount holds.
        tvSummary.setText(String.format("%s %s", 0, profile.getBalanceCurrency()));

        // Debounced, so a double tap cannot confirm twice within 500 ms.
        btnConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                listener.onConfirm(getCount());
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @OnClick(R.id.btn_minus)
    void onMinus() {
        if (getCount() > 0) {
            etCount.setText(String.valueOf(getCount() - 1));
            tvSummary.setText(String.format("%s %s", getSumPrice(), profile.getBalanceCurrency()));
        } else {
            // Reached when the count is already 0 or the field is empty, which then shows 0; the
            // summary is left unchanged.
            etCount.setText(String.valueOf(0));
        }

        etCount.clearFocus();
        InputUtils.hideKeyboard(context, etCount);
    }

    @OnClick(R.id.btn_plus)
    void onPlus() {
        etCount.setText(String.valueOf(getCount() + 1));
        tvSummary.setText(String.format("%s %s", getSumPrice(), profile.getBalanceCurrency()));

        etCount.clearFocus();
        InputUtils.hideKeyboard(context, etCount);
    }

    private int getCount() {
        // Empty text counts as 0; any other text goes to Integer.parseInt, which throws on
        // non-numeric input.
        return Integer.parseInt(etCount.getText().toString().length() > 0 ? etCount.getText().toString() : "0");
    }

    private String getSumPrice() {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // The unit price is parsed from a string and multiplied by the count, with at most two
        // decimals: "2.333" × 3 = 6.999 formats as "7", and "12.5" × 3 as "37.5".
        return decimalFormat.format(Double.parseDouble(tariff.getPriceUnit()) * getCount());
    }

    public interface ConfirmListener {
        void onConfirm(int count);
    }
}
