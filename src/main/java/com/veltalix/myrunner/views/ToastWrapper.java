/*
 * Builds a toast centred on screen from a string resource, plain text or a numeric error code, and
 * shows it later on demand. Each constructor only creates and positions the toast, and nothing
 * appears until show() is called, which is why the lint warning about unshown toasts is
 * suppressed.
 */
package com.veltalix.myrunner.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.app.Constants;

public class ToastWrapper {

    /**
     * Set once by whichever constructor runs and never replaced, so every call to show() displays
     * the same message.
     */
    private final Toast mCustomToast;

    @SuppressLint("ShowToast")
    public ToastWrapper(Context context, @StringRes int message) {
        mCustomToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Gravity CENTER with zero offsets puts the toast in the middle of the screen instead of
        // the default position near the bottom.
        mCustomToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @SuppressLint("ShowToast")
    public ToastWrapper(Context context, CharSequence message) {
        mCustomToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mCustomToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Maps a numeric error code to a string resource through the switch, and isLongDuration picks
     * LENGTH_LONG over LENGTH_SHORT.
     */
    @SuppressLint("ShowToast")
    public ToastWrapper(Context context, int errorCode, boolean isLongDuration) {
        int messageId;

        // Case labels must be distinct constants, so Constants.REQUEST_FAILURE_CODE cannot equal
        // any other code listed here.
        switch (errorCode) {
            case 1:
                messageId = R.string.error_internal_error;
                break;
            case 2:
                messageId = R.string.error_incorrectly_signature;
                break;
            case 3:
                messageId = R.string.error_unknown_request;
                break;
            case 4:
                messageId = R.string.error_bad_param;
                break;
            case 5:
                messageId = R.string.error_missing_input_parameter;
                break;
            case 6:
                messageId = R.string.error_empty_value;
                break;
            case 7:
                messageId = R.string.error_empty_data_in_database;
                break;
            case 8:
                messageId = R.string.error_empty_tenant_id;
                break;
            case 9:
                messageId = R.string.error_black_list;
                break;
            case 10:
                messageId = R.string.error_need_reauth;
                break;
            case 11:
                messageId = R.string.error_bad_pay_type;
                break;
            case 12:
                messageId = R.string.error_no_money;
                break;
            case 13:
                messageId = R.string.error_bad_bonus;
                break;
            case 14:
                messageId = R.string.error_payment_gate_error;
                break;
            case 15:
                messageId = R.string.error_invalid_pan;
                break;
            case 19:
                messageId = R.string.activities_AuthActivity_signup_req_error_exceeded_limit;
                break;
            case 20:
                messageId = R.string.activities_EditProfileActivity_req_error;
                break;
            case 24:
                messageId = R.string.error_limit_debt_exceeded;
                break;
            case 50:
                messageId = R.string.error_low_rating;
                break;
            case 51:
                messageId = R.string.error_ban_min_time_pre_order;
                break;
            case Constants.REQUEST_FAILURE_CODE:
                messageId = R.string.error_failure_request;
                break;
            case 666:
                messageId = R.string.wait_for_a_call;
                break;
            // Any code not listed, such as 0, 16 or 25, falls through to the too-often message, so
            // an unknown code still produces a toast.
            default:
                messageId = R.string.error_too_often;
                break;
        }

        if (isLongDuration) {
            mCustomToast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
        } else {
            mCustomToast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        }
        mCustomToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Displays the toast built in the constructor, and it must be called for the message to appear
     * at all.
     */
    public void show() {
        mCustomToast.show();
    }
}
