/*
 * Shows a single-choice list of tip options as checkable rows in a RecyclerView, each option being
 * either a money amount or a percentage. setTipsVariants replaces the options and rebuilds
 * checkList, which holds one flag per option, so index i of checkList describes option i. A row
 * click rewrites those flags and redraws the whole list. getCheckedItem then reads the flags back
 * and returns the chosen option, or null when none is chosen.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.AppSettingsHandleResponseEvent.WorkerTipsType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckTipsItemAdapter extends RecyclerView.Adapter<CheckTipsItemAdapter.CheckedTipViewHolder> {

    /**
     * Starts empty, so getCheckedItem returns null before any options are set; it is rebuilt at
     * the new size each time the options are replaced.
     */
    private Boolean[] checkList = new Boolean[0];
    private List<Pair<WorkerTipsType, Float>> tipsVariants = new ArrayList<>();
    /**
     * Appended after money amounts only; while it stays empty a money amount shows as the bare
     * number.
     */
    private String currency = "";

    public void setCurrency(String value) {
        this.currency = value;
    }

    public void setTipsVariants(@NonNull List<Pair<WorkerTipsType, Float>> tipsVariants) {
        this.tipsVariants = tipsVariants;

        clearCheckState();

        this.notifyDataSetChanged();
    }

    private void clearCheckState() {
        // Set all variants not checked
        if (tipsVariants != null) {
            checkList = new Boolean[tipsVariants.size()];

            for (int i = 0; i < checkList.length; i++) {
                checkList[i] = false;
            }
        }
    }

    @Nullable
    public Pair<WorkerTipsType, Float> getCheckedItem() {
        // Returns the first checked option; the click handler keeps at most one flag true, so the
        // first match is the only one.
        for (int i = 0; i < checkList.length; i++) {
            if (checkList[i]) {
                return tipsVariants.get(i);
            }
        }
        return null;
    }

    @NonNull
    @Override
    public CheckedTipViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CheckedTipViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_worker_tips, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckedTipViewHolder checkedTipViewHolder, int i) {
        checkedTipViewHolder.onBind(tipsVariants.get(i));
    }

    @Override
    public int getItemCount() {
        return tipsVariants.size();
    }



    class CheckedTipViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView tips;

        CheckedTipViewHolder(@NonNull View itemView) {
            super(itemView);

            tips = (CheckedTextView)itemView;
            tips.setOnClickListener(v -> {
                int position = this.getAdapterPosition();
                if(position >= 0){
                    // The old state is saved before clearing. Clicking the checked row therefore
                    // unchecks it and leaves nothing chosen, while clicking any other row moves
                    // the check there alone.
                    boolean checkedState = checkList[position];
                    clearCheckState();
                    checkList[position] = !checkedState;

                    notifyDataSetChanged();
                }
            });
        }

        void onBind(Pair<WorkerTipsType, Float> entry) {
            if(entry.first == WorkerTipsType.MONEY) {
                tips.setText(String.format("%s%s", fmt(entry.second), currency));
            }

            if(entry.first == WorkerTipsType.PERCENT) {
                tips.setText(String.format("%s%s", fmt(entry.second), "%"));
            }

            tips.setChecked(checkList[getAdapterPosition()]);
        }
    }

    /**
     * Whole values print without a decimal part and other values through Float.toString. For
     * example 5.0f gives "5" and 5.5f gives "5.5", which onBind then shows as "5.5%" or as "5"
     * followed by the currency.
     */
    public static String fmt(float d)
    {
        if(d == (long) d)
            return String.format(Locale.getDefault(), "%d", (long)d);
        else
            return String.format("%s",d);
    }
}
