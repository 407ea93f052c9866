/*
 * Builds a dialog that shows a title and one radio button per item, preselects the button at
 * defItemNum, and reports the checked position when the user confirms. The caller must set the
 * items, listener and title before the dialog is shown, because onCreateDialog reads them
 * directly. The RadioGroup is filled in by ButterKnife after the layout is inflated, and the
 * checked index is found again from its children on confirm. Confirming calls the listener with
 * the index and then dismisses, so onPickerConfirmClicked always comes before the listener's
 * onDismiss.
 */
package com.veltalix.myrunner.fragments.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;

import java.util.List;

public class RadioButtonPickerDialog<T> extends DialogFragment {

    /**
     * The list order sets the button order, so a position passed to the listener indexes straight
     * back into this list.
     */
    protected List<T> items;
    protected PickerListener listener;
    private String title;
    /**
     * Index of the button checked on open; it must be a valid position in items, since it selects
     * a child of the group.
     */
    private int defItemNum;
    @BindView(R.id.rg_container)
    RadioGroup radioGroup;

    public RadioButtonPickerDialog() {
    }

    public void setDefItemNum(int defItemNum) {
        this.defItemNum = defItemNum;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<T> getItems() {
        return items;
    }

    public PickerListener getListener() {
        return listener;
    }

    public String getTitle() {
        return title;
    }

    public int getDefItemNum() {
        return defItemNum;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because AlertDialog supplies the container, which is why the
        // InflateParams lint warning is suppressed.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_radio_buttons, null);

        // Must run before the loop below, since radioGroup stays unset until the binding assigns
        // it.
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        TextView titleView = view.findViewById(R.id.dialog_radio_title);
        titleView.setText(title);

        builder.setView(view)
                .setPositiveButton(R.string.dialog_answer_confirm, (di, which) -> {
                    // Reports the selection first; the dismiss that follows then reaches
                    // onDismiss, which notifies the listener a second time.
                    listener.onPickerConfirmClicked(getSelectedIndex());
                    di.dismiss();
                })
                .setNegativeButton(R.string.dialog_answer_close, (di, which) -> {
                    di.dismiss();
                });

        // Buttons are added in list order, so child index i matches items.get(i); each label comes
        // from the item's toString().
        for (int i = 0; i < items.size(); i++) {
            RadioButton rdb = new RadioButton(getActivity());
            rdb.setText(items.get(i).toString());
            radioGroup.addView(rdb);
        }
        ((RadioButton) radioGroup.getChildAt(defItemNum)).setChecked(true);

        return builder.create();
    }


    /**
     * Scans the group's children in order and returns the first checked index; if none is checked
     * it returns 0, which the listener cannot tell apart from choosing the first item.
     */
    private int getSelectedIndex() {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (((RadioButton) radioGroup.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs however the dialog closes, whether by confirm, close, back or an outside tap, so a
     * listener must be set before any dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss(dialog);
        dialog.dismiss();
    }

    /**
     * The pos argument is a zero-based index into the dialog's items list.
     */
    public interface PickerListener {
        void onPickerConfirmClicked(int pos);

        void onDismiss(DialogInterface dialog);
    }

}
