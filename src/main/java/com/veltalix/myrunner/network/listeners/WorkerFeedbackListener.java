/*
 * Turns the reply to a like or a tip into a single toast through ToastWrapper and posts nothing to
 * the event bus. The context is held for the listener's lifetime to build those toasts. Because
 * one class serves both requests, the tip result codes are checked even when the reply is to a
 * like.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import androidx.annotation.StringRes;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.network.requests.PostTipsForWorker;
import com.veltalix.myrunner.views.ToastWrapper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Shows the outcome of a like (LikeWorkerRequest) or a tip (PostTipsForWorker) for the driver as a
 * toast: the given thanks for code 0, the refusal of a tip for its result code, and the common
 * error text for any other code.
 */
public class WorkerFeedbackListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();
    private final Context context;
    /**
     * A string resource id chosen by the caller, so the same listener can thank the user for a
     * like or for a tip.
     */
    private final int doneMessage;

    public WorkerFeedbackListener(Context context, @StringRes int doneMessage) {
        this.context = context;
        this.doneMessage = doneMessage;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
        // A transport failure shows the common request-failure text, whichever request this was.
        new ToastWrapper(context, R.string.error_failure_request).show();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + json);
            // getInt accepts a number or a numeric string; a missing or non-numeric code throws,
            // and then no toast is shown.
            int code = json.getInt("code");
            if (code == 0) {
                new ToastWrapper(context, doneMessage).show();
                return;
            }
            // Zero means "not a tip refusal", since a valid string resource id is never 0.
            int tipsError = tipsError(code);
            if (tipsError != 0) {
                new ToastWrapper(context, tipsError).show();
            } else {
                // Falls back to ToastWrapper's code-taking form, passing the raw server code with
                // false.
                new ToastWrapper(context, code, false).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a PostTipsForWorker result code to the matching tip message, or to 0 when the code is
     * not one of the seven tip refusals.
     */
    private static int tipsError(int code) {
        switch (code) {
            case PostTipsForWorker.NOT_SEND:
                return R.string.fragments_WorkerFeedbackFragment_tips_not_send;
            case PostTipsForWorker.CLIENT_ID_OR_PHONE_IS_INCORRECT:
                return R.string.fragments_WorkerFeedbackFragment_tips_wrong_client;
            case PostTipsForWorker.CLIENT_HAS_NO_ATTACHED_CARDS:
                return R.string.fragments_WorkerFeedbackFragment_tips_no_cards;
            case PostTipsForWorker.ORDER_PAYMENT_TYPE_NOT_CARD:
                return R.string.fragments_WorkerFeedbackFragment_tips_not_card;
            case PostTipsForWorker.ORDER_NOT_COMPLETED_PAID:
                return R.string.fragments_WorkerFeedbackFragment_tips_not_completed;
            case PostTipsForWorker.TIP_TIME_IS_OVER:
                return R.string.fragments_WorkerFeedbackFragment_tips_time_over;
            case PostTipsForWorker.ORDER_NOT_PAID:
                return R.string.fragments_WorkerFeedbackFragment_tips_not_paid;
            default:
                return 0;
        }
    }
}
