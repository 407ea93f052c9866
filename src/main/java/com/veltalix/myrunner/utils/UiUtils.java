/*
 * Collects UI helpers that open a generic radio-button picker dialog, map payment-type and
 * currency codes to display text, switch a full-screen overlay between hidden, loading and warning
 * states, and set margins given in dp. The methods keep no state and don't depend on each other.
 * The overlay helper expects the parent view to contain progress_dialog and layout_warning, and
 * layout_warning to hold tv_warning and tv_warning_sub.
 */
package com.veltalix.myrunner.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.fragments.dialogs.RadioButtonPickerDialog;

import java.util.List;

public class UiUtils {

    public static<T> void showRadioButtonPickerDialog(Activity activity, List<T> items,
                                                      String title, int defPos, RadioButtonPickerDialog.PickerListener listener) {
        RadioButtonPickerDialog<T> pickerDialog = new RadioButtonPickerDialog<>();
        pickerDialog.setItems(items);
        pickerDialog.setTitle(title);

        // -1 means no preselection and falls back to the first item, so the dialog still opens
        // with that item chosen.
        if(defPos != -1) {
            pickerDialog.setDefItemNum(defPos);
        }else {
            pickerDialog.setDefItemNum(0);
        }
        pickerDialog.setListener(listener);
        // Uses the framework FragmentManager, not the support one, and tags the dialog with its
        // class's simple name.
        pickerDialog.show(activity.getFragmentManager(), pickerDialog.getClass().getSimpleName());
    }

    public static int getPaymentDescription(String paymentType) {
        int description;
        // Returns a string resource ID. Any type not listed, CASH included, maps to the cash
        // description, and a null type throws from the string switch.
        switch (paymentType) {
            case "CORP_BALANCE":
                description = R.string.fragments_MainFooterFragment_type_corp;
                break;
            case "BONUS":
                description = R.string.activities_PaymentActivity_type_bonuses;
                break;
            case "PERSONAL_ACCOUNT":
                description = R.string.fragments_MainFooterFragment_type_account;
                break;
            case "CARD":
            case "PAYGATE_MONETA":
            case "TERMINAL_QIWI":
            case "TERMINAL_ELECSNET":
            case "TERMINAL_PAYNET":
            case "TERMINAL_MILLION":
            case "NOCASH":
                description = R.string.fragments_MainFooterFragment_type_card;
                break;
            case "CASH":
            default:
                description = R.string.fragments_MainFooterFragment_type_cash;
                break;
        }
        return description;
    }

    public static String getCurrency(Context context, String currency) {
        // Only RUB, USD and EUR are replaced by a localized string; any other code is returned
        // unchanged.
        switch (currency) {
            case "RUB":
                currency = context.getString(R.string.text_currency_rubble);
                break;
            case "USD":
                currency = context.getString(R.string.text_currency_dollar);
                break;
            case "EUR":
                currency = context.getString(R.string.text_currency_eur);
                break;
        }
        return currency;
    }

    public static void changeFullscreenDialogState(View parent, String state, String warningText, String warningSubText) {
        // A state other than the three below leaves every view as it is.
        switch (state) {
            case "HIDDEN":
                // Resets the inner views to the loading layout while the parent itself is hidden.
                parent.findViewById(R.id.progress_dialog).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.layout_warning).setVisibility(View.GONE);
                parent.setVisibility(View.GONE);
                break;
            case "LOADING":
                parent.findViewById(R.id.layout_warning).setVisibility(View.GONE);
                parent.findViewById(R.id.progress_dialog).setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
                break;
            case "WARNING":
                parent.findViewById(R.id.layout_warning).setVisibility(View.VISIBLE);

                // A null text hides its TextView rather than leaving old text on screen; the sub
                // text below is handled the same way.
                if(warningText != null) {
                    ((TextView)(parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning))).setText(warningText);
                    parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning).setVisibility(View.VISIBLE);
                }else {
                    parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning).setVisibility(View.GONE);
                }

                if(warningSubText != null) {
                    ((TextView)(parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning_sub))).setText(warningSubText);
                    parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning_sub).setVisibility(View.VISIBLE);
                }else {
                    parent.findViewById(R.id.layout_warning).findViewById(R.id.tv_warning_sub).setVisibility(View.GONE);
                }

                parent.findViewById(R.id.progress_dialog).setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        // A view whose layout params carry no margins is left untouched.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            float dpiScale = v.getContext().getResources().getDisplayMetrics().density;
            // Converts dp to pixels and rounds half up for non-negative values: 3 dp at density
            // 1.5 gives 4.5 + 0.5 = 5 px.
            p.setMargins((int) (l * dpiScale + 0.5f), (int) (t * dpiScale + 0.5f), (int) (r * dpiScale + 0.5f), (int)(b*dpiScale + 0.5f));
            // Margins changed on the existing params only take effect after a new layout pass.
            v.requestLayout();
        }
    }
}
