/*
 * Dialog that lists reasons for rejecting an order, filtered by cause codes stored in default
 * shared preferences; code 51 stands for a free-text comment. Tapping a fixed reason sends it
 * straight to the CauseListener and closes the dialog. The comment reason opens a text box whose
 * confirm button reports the typed text under code 51. The Activity given to the constructor or to
 * setContext supplies preferences, strings and the keyboard, and the listener must be set before
 * any tap.
 */
package com.veltalix.myrunner.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.utils.InputUtils;
import com.veltalix.myrunner.views.items.RejectCauseItem;

import java.util.ArrayList;
import java.util.List;

public class RejectOrderDialog extends DialogFragment {

    private LinearLayout list;
    private EditText editText;
    private Button btnConfirm;

    private List<RejectCauseItem> causes = new ArrayList<>();

    private CauseListener listener;

    /**
     * Returned by getContext in place of the fragment's own host context.
     */
    private Activity context;

    @Override
    public Activity getContext() {
        return context;
    }

    public LinearLayout getList() {
        return list;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getBtnConfirm() {
        return btnConfirm;
    }

    public CauseListener getListener() {
        return listener;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setList(LinearLayout list) {
        this.list = list;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setBtnConfirm(Button btnConfirm) {
        this.btnConfirm = btnConfirm;
    }

    public void setListener(CauseListener listener) {
        this.listener = listener;
    }

    public RejectOrderDialog(Activity context) {
        this.context = context;
    }

    public List<RejectCauseItem> getCauses() {
        return causes;
    }

    public void setCauses(List<RejectCauseItem> causes) {
        this.causes = causes;
    }

    @Override
    @SuppressLint("InflateParams")
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_reject, null);

        list = view.findViewById(R.id.lv_causes);
        editText = view.findViewById(R.id.ed_comment);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        // A blank or whitespace-only comment gets an error on the field; otherwise the untrimmed
        // text is reported under code 51.
        btnConfirm.setOnClickListener(btnView -> {
            if (editText.getText().toString().trim().length() > 0) {
                listener.onReject(new RejectCauseItem(51, editText.getText().toString()));
            } else {
                editText.setError(getString(R.string.order_rejectcause_empty_comment));
            }
        });

        // Stays empty when parsing fails, so no catalogue cause matches and only the comment cause
        // is shown.
        String[] prefCauseCodes = new String[]{};

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            String code = preferences.getString("ORDER_REJECT_CAUSES", "");
            // stored as a bracketed, comma-separated list of cause codes
            if (code != null) {
                // Strips the first and last characters and splits on commas: "[121, 123]" gives
                // "121" and " 123". An empty stored value makes substring(1, -1) throw, and the
                // catch absorbs it.
                prefCauseCodes = code
                        .substring(1, code.length() - 1)
                        .split(",");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A catalogue cause is added once for each stored entry whose text contains its code, in
        // catalogue order; because matching is by substring, the spaces after commas do not
        // matter.
        for (RejectCauseItem causeItem : getCausesList()) {
            for (String causeCode : prefCauseCodes) {
                if (causeCode.contains(String.valueOf(causeItem.getCode()))) {
                    causes.add(causeItem);
                }
            }
        }

        // Falls back to the comment cause alone when nothing matched.
        if (causes.size() == 0) causes.add(new RejectCauseItem(51, context.getString(R.string.order_rejectcause_comment)));

        for (int i = 0; i < causes.size(); i++) {
            View cause = LayoutInflater.from(getActivity()).inflate(R.layout.item_reject_cause, null);
            TextView causeText = cause.findViewById(R.id.tv_cause);

            causeText.setText(causes.get(i).getText());

            // When the comment cause is the only entry, its row text is hidden, the comment box is
            // shown at once and the keyboard is raised.
            if (causes.size() == 1 && causes.get(0).getCode() == 51) {
                causeText.setVisibility(View.GONE);
                view.findViewById(R.id.comment).setVisibility(View.VISIBLE);
                InputUtils.showKeyboard(context, editText);
            }

            // An effectively final copy of the index for the click lambda.
            int finalI = i;
            cause.setOnClickListener(clickView -> {
                // A fixed reason is reported and the dialog closes after 200 ms. The comment
                // reason only reveals the box and focuses the field 200 ms later, leaving the
                // report to the confirm button.
                if (causes.get(finalI).getCode() != 51) {
                    listener.onReject(causes.get(finalI));
                    cause.postDelayed(this::dismiss, 200);
                } else {
                    view.findViewById(R.id.comment).setVisibility(View.VISIBLE);
                    cause.postDelayed(() -> editText.requestFocus(), 200);
                }
            });

            list.addView(cause);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(view);

        return alert.create();
    }

    /**
     * Catalogue of every known cause in display order; codes 121 to 126 are fixed reasons, and 51
     * is the free-text comment.
     */
    private ArrayList<RejectCauseItem> getCausesList() {
        ArrayList<RejectCauseItem> causeList = new ArrayList<>();

        causeList.add(new RejectCauseItem(121, context.getString(R.string.order_rejectcause_by_mistake)));
        causeList.add(new RejectCauseItem(122, context.getString(R.string.order_rejectcause_worker_asked)));
        causeList.add(new RejectCauseItem(123, context.getString(R.string.order_rejectcause_too_long)));
        causeList.add(new RejectCauseItem(124, context.getString(R.string.order_rejectcause_left_by_another)));
        causeList.add(new RejectCauseItem(125, context.getString(R.string.order_rejectcause_worker_to_other_way)));
        causeList.add(new RejectCauseItem(126, context.getString(R.string.order_rejectcause_wrong_car_class)));
        causeList.add(new RejectCauseItem(51, context.getString(R.string.order_rejectcause_comment)));

        return causeList;
    }

    public interface CauseListener {
        void onReject(RejectCauseItem cause);
    }
}
