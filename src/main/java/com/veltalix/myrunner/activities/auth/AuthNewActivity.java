package com.veltalix.myrunner.activities.auth;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.fragments.auth.AuthCodeFragment;
import com.veltalix.myrunner.fragments.auth.AuthPhoneFragment;
import com.veltalix.myrunner.models.Profile;

/**
 * Sign-in by phone: hosts the phone step (AuthPhoneFragment) and the SMS code step
 * (AuthCodeFragment) and keeps the phone digits between them. Back from the code step returns to
 * the phone step.
 */
public class AuthNewActivity extends AppCompatActivity {

    public static final String FRAGMENT_PHONE = "auth_activity_fragment_phone";
    public static final String FRAGMENT_CODE = "auth_activity_fragment_code";

    /** Digits only, with the dialing code. */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_new);
        // Only on first creation. After recreation the FragmentManager restores the shown step
        // itself, so only the phone is read back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.auth_fragment_container, new AuthPhoneFragment(), FRAGMENT_PHONE)
                    .commit();
        } else {
            phone = savedInstanceState.getString("phone", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "phone" must match the one read in onCreate.
        outState.putString("phone", phone);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Shows the step of the tag. The code step replaces the phone step (which stops and so no
     * longer hears the answers to resends) and goes on the back stack.
     */
    public void showFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (FRAGMENT_CODE.equals(tag)) {
            // If asked twice, the code step is added only once, so the back stack never holds two
            // code steps.
            if (manager.findFragmentByTag(FRAGMENT_CODE) == null) {
                manager.beginTransaction()
                        .replace(R.id.auth_fragment_container, new AuthCodeFragment(), FRAGMENT_CODE)
                        .addToBackStack(FRAGMENT_CODE)
                        .commit();
            }
        } else if (FRAGMENT_PHONE.equals(tag)) {
            // Pops the code step and anything above it, which brings the phone step back. Nothing
            // happens when the code step is not on the stack.
            manager.popBackStack(FRAGMENT_CODE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Stand-in for reading the code from the incoming SMS, which needs a device: it listens to
     * nothing and posts no SmsManageEvent by itself; the code is typed in.
     */
    public void startSmsListener() {
        Log.d(getClass().getSimpleName(), "SMS reading is not available; the code is typed in");
    }
}
