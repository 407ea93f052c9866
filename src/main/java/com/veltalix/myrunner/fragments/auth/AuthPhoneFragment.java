/*
 * Runs the phone-entry step of sign-in. It loads the saved mask and phone from the profile,
 * chooses the picker country from the mask's dialing digits, and keeps the phone field formatted
 * through an InputMask while the user types. After each edit the digit count is compared with the
 * mask; a complete number is handed to the host AuthNewActivity and enables the button. The button
 * sends a PostSendPassRequest, and the SignUpEvent that arrives over EventBus saves the phone and
 * mask, shows any server notice and switches the activity to the code fragment.
 */
package com.veltalix.myrunner.fragments.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.CountryActivity;
import com.veltalix.myrunner.activities.auth.AuthNewActivity;
import com.veltalix.myrunner.events.api.client.SignUpEvent;
import com.veltalix.myrunner.events.ui.ChangeCountyEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.models.Country;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.SendPassRequestListener;
import com.veltalix.myrunner.network.requests.PostSendPassRequest;
import com.veltalix.myrunner.utils.InputMask;
import com.veltalix.myrunner.utils.InputUtils;
import com.veltalix.myrunner.utils.LocaleHelper;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.CountryPicker;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.widget.TextURLSpanNoUnderline;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthPhoneFragment extends BaseSpiceFragment {
    /**
     * Set in onAttach and cleared in onDetach, so the click and event handlers that use it rely on
     * the fragment being attached.
     */
    private Context context;
    private Profile profile;
    /**
     * Re-entry guard for afterTextChanged: true while the watcher's own setText runs, so the
     * nested callback only resets it. Code that replaces the text from outside clears it so the
     * new text still gets formatted.
     */
    private boolean mFormatting;
    /**
     * Active mask. Its digits plus its underscores give the required phone length in
     * checkIsPhoneValid, and it is swapped while typing German or Estonian numbers.
     */
    private String phoneMask;
    /**
     * Saved phone used to prefill the field unless the country was just changed.
     */
    private String phoneFromDb;
    private InputMask inputMask;
    /**
     * Main-thread handler for the delayed keyboard request; onPause removes its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @BindView(R.id.country_picker) CountryPicker countryPicker;
    @BindView(R.id.et_phone) AppCompatEditText etPhone;
    @BindView(R.id.btn_continue) AppCompatButton btnConfirm;
    @BindView(R.id.tv_policy) AppCompatTextView tvPolicy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auth_phone, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        profile = Profile.getProfile();

        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(tvPolicy);

        // Order matters here: the mask must be resolved before the InputMask is built from it, and
        // the InputMask must exist before the listeners that call it can fire.
        setProfileValues();
        setEditPhoneValues(false);
        setEditPhoneListeners();

        btnConfirm.setOnClickListener(view1 -> {
            if (NetworkState.isConnectedToInternet(context)) {
                // Stays disabled until onMessage(SignUpEvent) enables it again.
                btnConfirm.setEnabled(false);
                InputUtils.hideKeyboard(getActivity());
                // The phone comes from the host activity, which checkIsPhoneValid fills only when
                // the field is complete; the current time is sent as milliseconds in a string.
                getSpiceManager().execute(new PostSendPassRequest(profile.getAppId(), profile.getApiKey(), context,
                    ((AuthNewActivity) getActivity()).getPhone(), String.valueOf(new Date().getTime()), profile.getTenantId()), new SendPassRequestListener());
            } else {
                new ToastWrapper(getContext(), R.string.activities_OptionsActivity_progress_conn_error).show();
            }
        });
    }

    /**
     * Parses a number given as digits without a plus by adding "+", so no default region is
     * needed. The region from libphonenumber is looked up in Country, and on a match the picker,
     * the localized country name, the code, the phone and the mask are saved, then the field is
     * rebuilt from the profile.
     */
    public void setPhoneNumber(String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        Phonenumber.PhoneNumber numberProto = null;
        try {
            numberProto = phoneUtil.parse("+" + phoneNumber, "");
            boolean isRuLang = LocaleHelper.getLanguage(getActivity()).equalsIgnoreCase("ru");
            Country country = Country.getCountryByCode(phoneUtil.getRegionCodeForNumber(numberProto));
            if (country != null) {
                countryPicker.setCountryForNameCode(country.getNameEn().toLowerCase());
                profile.setCountry(isRuLang ? country.getNameRu() : country.getNameEn());
                profile.setCountryCode(country.getCountryCode());
                profile.setPhone(phoneNumber);
                profile.setPhoneMask(country.getMask());
                profile.save();
                setProfileValues();
                setEditPhoneValues(false);
            } else {
                // Without a match the profile and field stay unchanged; only a log line is
                // written.
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName()+": country is null");
            }
        } catch (NumberParseException e) {
            // On a parse failure the field is rebuilt from the current mask and saved phone.
            setEditPhoneValues(false);
            e.printStackTrace();
        }
    }

    /**
     * Swaps each URLSpan in the text for a TextURLSpanNoUnderline tinted with the theme's
     * accent_bg colour. The first link gets OFFER_AGREEMENT and every later one
     * OFFER_CONFIDENTIAL, so link order in the text decides the labels.
     */
    private void stripUnderlines(TextView textView) {
        TypedValue colorBg = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.accent_bg, colorBg, true);
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (int i = 0; i < spans.length; i++) {
            URLSpan span = spans[i];
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span.getURL();
            String label = i == 0 ? "OFFER_AGREEMENT" : "OFFER_CONFIDENTIAL";
            span = new TextURLSpanNoUnderline(label, colorBg.data, TextURLSpanNoUnderline.TYPE_HTML);
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Runs for every SignUpEvent whatever its info: the mask and phone are saved and the code
     * fragment is shown even when an error toast appears.
     */
    @Subscribe
    public void onMessage(SignUpEvent event) {
        btnConfirm.setEnabled(true);
        AuthNewActivity activity = (AuthNewActivity) getActivity();
        profile.setPhoneMask(phoneMask);
        profile.setPhone(((AuthNewActivity)getActivity()).getPhone());
        profile.save();
        // Tested on its own, so it can show alongside one of the two exclusive notices below.
        if (event.getInfo() != null && event.getInfo().equals("EXCEEDED_SMS_LIMIT")) {
            new ToastWrapper(context, R.string.activities_AuthActivity_signup_req_error_exceeded_limit).show();
        }
        if (event.getInfo() != null && event.getInfo().equals("BLACK_LIST")) {
            new ToastWrapper(context , R.string.error_black_list).show();
        } else if (event.getInfo() != null && event.getInfo().equals("YOU_CAN_NOT_SEND_SMS_YET")) {
            new ToastWrapper(context, R.string.activities_AuthActivity_signup_req_error_cannot_send_yet).show();
        }
        // Null once the fragment is detached, in which case no navigation happens.
        if(activity != null) {
            activity.showFragment("auth_activity_fragment_code");
            activity.startSmsListener();
        }
    }

    /**
     * A saved mask enables the button; an empty one falls back to the default mask string and
     * leaves the button as it was. The picker country comes from the mask's digits with everything
     * else stripped, so for "+7 (___) ___-__-__" only 7 remains. The mask must contain at least
     * one digit, since parseInt throws on an empty string.
     */
    private void setProfileValues() {
        phoneFromDb = profile.getPhone();
        String phoneMaskFromDb = profile.getPhoneMask();

        if (!phoneMaskFromDb.isEmpty()) {
            phoneMask = phoneMaskFromDb;
            btnConfirm.setEnabled(true);
        } else {
            phoneMask = getString(R.string.activities_AuthActivity_edit_phone_mask);
        }

        // Dialing codes shared by several regions are mapped to a fixed region
        if (Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")) == 7) {
            countryPicker.setCountryForNameCode("ru");
        } else if (Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")) == 1) {
            countryPicker.setCountryForNameCode("us");
        } else if (Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")) == 9715) {
            countryPicker.setCountryForNameCode("ae");
        } else if (Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")) == 1264) {
            countryPicker.setCountryForNameCode("ai");
        } else if (Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")) == 1767) {
            countryPicker.setCountryForNameCode("dm");
        } else {
            // Any other code is resolved by the picker from the dialing code.
            countryPicker.setCountryForPhoneCode(Integer.parseInt(phoneMask.trim().replaceAll("\\D+", "")));
        }
    }

    /**
     * Rebuilds the InputMask from the current mask and either the saved phone or, after a country
     * change, an empty string. mFormatting is cleared first so the watcher's afterTextChanged
     * formats the text set here, then the cursor is placed and the button refreshed.
     */
    private void setEditPhoneValues(boolean countryDidChanged) {
        inputMask = new InputMask(phoneMask, countryDidChanged ? "" : phoneFromDb);
        mFormatting = false;
        String newText = inputMask.getNewText();
        etPhone.setText(newText);
        etPhone.requestFocus();
        etPhone.setSelection(inputMask.getSelection(newText));
        btnConfirm.setEnabled(checkIsPhoneValid());
    }

    private void setEditPhoneListeners() {
        // Moves the cursor to the position InputMask computes for the current text, unless that
        // position equals the mask length.
        etPhone.setOnClickListener(v -> {
            int selection = inputMask.getSelection(etPhone.getText().toString().trim());
            if (selection != phoneMask.length()) {
                etPhone.setSelection(selection);
                mFormatting = false;
            }
        });

        etPhone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputUtils.hideKeyboard(getActivity(), etPhone);
                return true;
            }
            return false;
        });

        // All three callbacks are overridden without calling super, so the base watcher's own
        // formatting is not applied; InputMask does the formatting.
        etPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            // Text before the edit, captured in beforeTextChanged and handed to InputMask together
            // with the edited text.
            String phoneStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String digits = s.toString().trim().replaceAll("\\D+", "");

                // German and Estonian numbers have variable-length masks
                if (digits.startsWith("49")) {
                    String mask = inputMask.getGermanMask(digits);
                    inputMask = new InputMask(mask, digits);
                    phoneMask = mask;
                } else if (digits.startsWith("372")) {
                    String mask = inputMask.getEstMask(digits);
                    inputMask = new InputMask(mask, digits);
                    phoneMask = mask;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                phoneStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first pass formats and calls setText, which re-enters this method with
                // mFormatting true; that nested pass only clears the flag.
                if (!mFormatting) {
                    mFormatting = true;
                    String result = inputMask.afterTextChangedSetText(phoneStr, s);
                    etPhone.setText(result);
                    etPhone.setSelection(inputMask.afterTextChangedSetSelection(result));
                } else {
                    mFormatting = false;
                }

                btnConfirm.setEnabled(checkIsPhoneValid());
                // Result unused; the call only hands the complete number to the activity again.
                checkIsPhoneValid();
            }
        });
    }
    @Subscribe
    public void onMessage(ChangeCountyEvent event) {
        InputUtils.hideKeyboard(getActivity());
        // Request code 103 is the one onActivityResult checks.
        startActivityForResult(new Intent(getActivity(), CountryActivity.class), 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            // Only a cancelled result reloads: the mask is re-read from the profile and the field
            // is emptied, and the returned intent is not read.
            if (resultCode == Activity.RESULT_CANCELED) {
                setProfileValues();
                setEditPhoneValues(true);
            }
        }
    }

    /**
     * Required digits are the mask's digits plus its underscores, each underscore turned into 0 so
     * the non-digit strip keeps it. For "+7 (___) ___-__-__" that is 1 + 10 = 11, so the field
     * must hold 11 digits including the code. On a match the bare digits go to the host, which
     * must be an AuthNewActivity for the cast to succeed.
     */
    private boolean checkIsPhoneValid() {
        boolean isEnabled = phoneMask.replaceAll("_", "0").replaceAll("\\D", "").length() == etPhone.getText().toString().trim().replaceAll("\\D+", "").length();
        if (isEnabled) ((AuthNewActivity) getActivity()).setPhone(etPhone.getText().toString().trim().replaceAll("\\D+", ""));

        return isEnabled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so both onMessage handlers receive events
        // just while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and a forced keyboard are requested 200 ms after resume.
        handler.postDelayed(()->{
            etPhone.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A focus not yet taken waits for the next resume, which posts it again.
        handler.removeCallbacksAndMessages(null);
        // Hides the keyboard that onResume forced open.
        InputUtils.hideKeyboard(context, etPhone);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }
}
