/*
 * Reports the outcome of handling app settings. The no-arg constructor leaves isSuccess false,
 * which marks a failure. The two-arg constructor sets isSuccess to true and stores whether to show
 * worker tips along with the tip choices.
 */
package com.veltalix.myrunner.events.api.client;

import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AppSettingsHandleResponseEvent {

    private boolean isSuccess;
    private boolean needShowWorkerTips;
    /**
     * Each pair holds a tip kind and its amount, for example (PERCENT, 10.0) or (MONEY, 50.0).
     */
    private ArrayList<Pair<WorkerTipsType, Float>> tipsVariants;

    public AppSettingsHandleResponseEvent(boolean needShowWorkerTips, ArrayList<Pair<WorkerTipsType, Float>> tipsVariants) {
        this.needShowWorkerTips = needShowWorkerTips;
        this.tipsVariants = tipsVariants;
        isSuccess = true;
    }

    public enum WorkerTipsType {
        @SerializedName("money")
        MONEY,
        @SerializedName("percent")
        PERCENT
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isNeedShowWorkerTips() {
        return needShowWorkerTips;
    }

    public ArrayList<Pair<WorkerTipsType, Float>> getTipsVariants() {
        return tipsVariants;
    }
}
