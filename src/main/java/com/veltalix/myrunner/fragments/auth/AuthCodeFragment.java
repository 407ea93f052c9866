/*
 * Drives the SMS-code step of sign-in: it shows the phone number the code went to, takes a
 * six-character code and sends it for confirmation, and offers a resend link once a countdown
 * ends. Results arrive as EventBus events, which the fragment receives only between onStart and
 * onStop. A successful ProfileEvent saves the new profile and starts follow-up requests. Each
 * RequestCompletedEvent sets a completion flag, and when all four flags are true the next activity
 * is chosen from stored preferences and launched. Failure paths clear the flags and close the
 * progress dialog.
 */
package com.veltalix.myrunner.fragments.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.PaymentActivity;
import com.veltalix.myrunner.activities.auth.AuthNewActivity;
import com.veltalix.myrunner.activities.profile.EditProfileActivity;
import com.veltalix.myrunner.events.api.client.ProfileEvent;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.events.api.client.SignUpEvent;
import com.veltalix.myrunner.events.api.client.SmsManageEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.models.PaymentType;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.AcceptPassRequestListener;
import com.veltalix.myrunner.network.listeners.ClientBalancesListener;
import com.veltalix.myrunner.network.listeners.ClientHistoryAddressListener;
import com.veltalix.myrunner.network.listeners.ReferralSystemListListener;
import com.veltalix.myrunner.network.listeners.SendPassRequestListener;
import com.veltalix.myrunner.network.requests.GetClientBalances;
import com.veltalix.myrunner.network.requests.GetClientHistoryAddressRequest;
import com.veltalix.myrunner.network.requests.GetReferralSystemListRequest;
import com.veltalix.myrunner.network.requests.PostAcceptPassRequest;
import com.veltalix.myrunner.network.requests.PostSendPassRequest;
import com.veltalix.myrunner.utils.AnalyticsHelper;
import com.veltalix.myrunner.utils.InputUtils;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.widget.PinView;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthCodeFragment extends BaseSpiceFragment {
   /**
    * Set in onAttach and cleared in onDetach. Requests and one toast use it, so it is null once
    * the fragment is detached.
    */
   private Context context;

   @BindView(R.id.tv_title)
   AppCompatTextView tvTitle;

   @BindView(R.id.btn_continue) AppCompatButton btnConfirm;

   @BindView(R.id.tv_repeat) AppCompatTextView tvRepeat;

   @BindView(R.id.code_view) PinView pinView;

   @BindView(R.id.tv_timeout) AppCompatTextView tvTimeout;

   private CountDownTimer timer;

   /**
    * Seconds before another code may be requested. onCreateView overwrites it from the
    * RESENDING_SMS_VIA preference, which also defaults to 60.
    */
   private int timerTime = 60;
   /**
    * Created on each confirm that carries a six-character code. The event handlers close it when
    * sign-in finishes or fails.
    */
   private ProgressDialog waitResponsesDialog;

   /**
    * Stored profile loaded in onViewCreated. It supplies the app id, API key, tenant, city and
    * phone for the requests built here.
    */
   private Profile profile;

   /**
    * Completion flags for the follow-up work after a successful sign-in. Navigation happens only
    * when all four are true, and every failure path clears them together.
    */
   private boolean isTariffResponseCompleted, isBalancesResponseCompleted,
           isReferralResponseCompleted, isClientHistoryResponseCompleted;

   /**
    * True when the profile event's need-profile value is 1.
    */
   private boolean needProfile = false;

   /**
    * Holds the theme's accent_bg attribute, resolved in onCreateView. It colours the resend link
    * when the countdown ends.
    */
   private TypedValue typedValueText;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_auth_code, container, false);
      ButterKnife.bind(this, view);

      typedValueText = new TypedValue();
      getActivity().getTheme().resolveAttribute(R.attr.accent_bg, typedValueText, true);

      // Integer.parseInt throws NumberFormatException if the stored value is not a whole number. A
      // value of "30" gives a 30-second countdown.
      timerTime = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext())
              .getString("RESENDING_SMS_VIA", "60"));

      return view;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      profile = Profile.getProfile();
      // The pin view reports finished entry here, which hides the keyboard and enables confirm.
      pinView.setPinViewEventListener(new PinView.PinViewEventListener() {
         @Override
         public void onDataEntered(PinView pinview, boolean fromUser) {
            InputUtils.hideKeyboard(getActivity(), pinview);
            btnConfirm.setEnabled(true);
         }
      });
      // The phone comes from the host activity with a "+" prefix. The cast means the fragment must
      // sit in an AuthNewActivity, or it throws ClassCastException.
      tvTitle.setText(getActivity().getString(R.string.activity_auth_code_request_text, "+" + ((AuthNewActivity) getActivity()).getPhone()));
      // Confirm stays disabled until the pin listener reports entry or a ProfileEvent arrives.
      btnConfirm.setEnabled(false);
      btnConfirm.setOnClickListener(v -> {
         if (NetworkState.isConnectedToInternet(getActivity())) {
            // The button is disabled on every connected tap. If the code is not six characters
            // long, nothing is sent and the button stays off until the pin view reports data
            // again.
            btnConfirm.setEnabled(false);

            if(pinView.getValue().length() == 6) {
               waitResponsesDialog = new ProgressDialog(getActivity());

               waitResponsesDialog.setMessage(getString(R.string.activities_OptionsActivity_progress_title));
               // Not cancelable, so the user cannot close it while the requests run. Only the
               // event handlers close it.
               waitResponsesDialog.setCancelable(false);
               waitResponsesDialog.show();

               btnConfirm.setEnabled(false);

               // The city id is parsed to an int, so a non-numeric city id throws here. The
               // current time in milliseconds is sent as a string.
               getSpiceManager().execute(new PostAcceptPassRequest(
                               profile.getAppId(), profile.getApiKey(), context, profile.getPhone(), pinView.getValue().trim(),
                              Integer.parseInt(profile.getCityId()), String.valueOf(new Date().getTime()), profile.getTenantId(), ""),
                       new AcceptPassRequestListener());
            }
         } else {
            new ToastWrapper(getContext(), R.string.activities_OptionsActivity_progress_conn_error).show();
         }
      });
      tvRepeat.setOnClickListener(v -> {
         if (NetworkState.isConnectedToInternet(getActivity())) {
            // The resend goes to the phone held by the host activity, not the profile's phone.
            getSpiceManager().execute(new PostSendPassRequest(
                            profile.getAppId(), profile.getApiKey(), context, ((AuthNewActivity) getActivity()).getPhone(),
                            String.valueOf(new Date().getTime()), profile.getTenantId()),
                    new SendPassRequestListener());

            // The link is greyed and disabled until the timer's onFinish enables it again.
            tvRepeat.setEnabled(false);
            tvRepeat.setTextColor(getResources().getColor(R.color.textColorGrey));

            // Clear the entered code digit by digit
            try {
               // Sends one delete key per pin cell. Exceptions are printed and swallowed, so the
               // timer still restarts.
               for(int i = 0; i < pinView.getPinLength(); i ++) {
                  pinView.onKey(pinView.getChildAt(pinView.getChildCount()), KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Restarting a CountDownTimer counts from the full timerTime again.
            timer.start();
         } else {
            new ToastWrapper(getContext(), R.string.activities_OptionsActivity_progress_conn_error).show();
         }
        });
      // Disabled until the first countdown finishes.
      tvRepeat.setEnabled(false);
      // Runs timerTime times 1000 ms and ticks every second. With 60, the total is 60000 ms, and a
      // tick with 42500 ms left shows 42 after the integer division.
      timer = new CountDownTimer(timerTime * 1000, 1000) {
         public void onTick(long millisUntilFinished) {
            tvRepeat.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.activity_auth_code_repeat), millisUntilFinished / 1000L));
            tvRepeat.setTextColor(getResources().getColor(R.color.textColorGrey));
         }
         public void onFinish() {
            tvRepeat.setText(getString(R.string.activity_auth_code_repeat));
            tvRepeat.setTextColor(typedValueText.data);
            tvRepeat.setEnabled(true);
         }
      };
      timer.start();
   }

   /**
    * On success, the onTick call at once labels the link with the server's wait seconds. Then
    * start restarts the countdown from timerTime.
    */
   @Subscribe
   public void onMessage(SignUpEvent requestEvent) {
      if(requestEvent.getSuccess() == 1) {
         timer.onTick(requestEvent.getWaitSeconds() * 1000);
         timer.start();
      } else {
         // Known info codes each map to their own message. Otherwise a positive wait shows the
         // event's code text, and anything else shows a generic error.
         if(requestEvent.getInfo() != null && requestEvent.getInfo().equals("EXCEEDED_SMS_LIMIT")) {
            new ToastWrapper(getContext(), R.string.activities_AuthActivity_signup_req_error_exceeded_limit).show();
         } else if(requestEvent.getInfo() != null && requestEvent.getInfo().equals("BLACK_LIST")) {
            new ToastWrapper(getContext(), R.string.error_black_list).show();
         }  else if(requestEvent.getInfo() != null && requestEvent.getInfo().equals("YOU_CAN_NOT_SEND_SMS_YET")) {
            new ToastWrapper(getContext(), R.string.activities_AuthActivity_signup_req_error_cannot_send_yet).show();
         } else if(requestEvent.getInfo() != null && requestEvent.getInfo().equals("SMS_LIFE_TIME_EXPIRED")) {
            new ToastWrapper(getContext(), R.string.activities_AuthActivity_signup_req_error_sms_expired).show();
         } else if(requestEvent.getWaitSeconds() > 0) {
            new ToastWrapper(context, requestEvent.getCode(), false).show();
         } else {
            new ToastWrapper(getContext(), R.string.activities_AuthActivity_signup_req_error).show();
         }

         // Null check needed because the dialog exists only after a confirm with a full code.
         if(waitResponsesDialog != null && waitResponsesDialog.isShowing()) {
            waitResponsesDialog.dismiss();
         }

         resetResponseCompletedVariables();
      }
   }

   /**
    * Type 1 carries a received code, which fills the pin view and moves focus to confirm. Other
    * types change nothing here.
    */
   @Subscribe
   public void onMessage(SmsManageEvent event) {
      if(event.getType() == 1) {
         pinView.setValue(event.getCode());
         btnConfirm.setFocusableInTouchMode(true);
         btnConfirm.requestFocus();
      } else if(event.getType() != 2){
      }
   }

   /**
    * Result of the code confirmation. Success 1 starts the follow-up requests and saves the new
    * profile as authorized. Codes 0 and 18 show their own errors, and any other value just resets.
    * Confirm is re-enabled first in every case.
    */
   @Subscribe
   public void onMessage(ProfileEvent profileEvent) {
      btnConfirm.setEnabled(true);

      switch (profileEvent.getSuccess()) {
          case 1:
              if (profileEvent.getReferralSuccess() == 1) {
                  new ToastWrapper(getContext(),
                          R.string.activities_ReferralActivity_referral_code_success).show();
              }

              Profile profileNew = profileEvent.getProfile();
              needProfile = profileEvent.getNeedProfile() == 1;

              // The referral list is requested on every success, keyed by the new profile's phone.
              getSpiceManager().execute(new GetReferralSystemListRequest(
                              this.profile.getAppId(), this.profile.getApiKey(), getContext(),
                              this.profile.getTenantId(), profileNew.getPhone()),
                      new ReferralSystemListListener(getContext()));

              // With city id "0", the balance and address-history requests are skipped, and their
              // flags are set now so the final check can still pass.
              if (!this.profile.getCityId().equals("0")) {
                  getSpiceManager().execute(new GetClientBalances(profile.getAppId(), profile.getApiKey(), context, profile.getTenantId(),
                                  this.profile.getCityId(), Profile.getProfile().getPhone()),
                          new ClientBalancesListener(getActivity()));
                  getSpiceManager().execute(new GetClientHistoryAddressRequest(
                                  profile.getAppId(), profile.getApiKey(), context,
                                  profile.getTenantId(), "android", profile.getPhone(), profile.getCityId()),
                          new ClientHistoryAddressListener());
              } else {
                  isBalancesResponseCompleted = true;
                  isClientHistoryResponseCompleted = true;
              }

              // The new profile is saved as authorized with a zero payment bonus. The personal
              // payment entry uses the profile loaded in onViewCreated, not the new one.
              profileNew.setAuthorized(true);
              profileNew.setPaymentBonus(0);
              profileNew.save();
              PaymentType.addPersonalPayment(profile.getPhone(),
                      profile.getBalanceValue(), profile.getBalanceCurrency());

              AnalyticsHelper.sendEvent("User registration");
              break;
          case 0:
              // Relies on the dialog created by the confirm click.
              waitResponsesDialog.cancel();
              resetResponseCompletedVariables();
              new ToastWrapper(getContext(), R.string.activities_AuthActivity_signin_req_error).show();
              break;
          case 18:
              waitResponsesDialog.cancel();
              resetResponseCompletedVariables();
              new ToastWrapper(getContext(), R.string.activities_AuthActivity_signin_referral_error).show();
              break;
          default:
              // Неизвестная ошибка
              resetResponseCompletedVariables();

              waitResponsesDialog.cancel();
              break;
      }
   }

   /**
    * Each completion sets the flag for its request code, and code 4 marks address history. The
    * tariff flag is set by any completion. The navigation check then runs.
    */
   @Subscribe
   public void onMessage(RequestCompletedEvent requestCompletedEvent) {
      switch(requestCompletedEvent.getRequestCode()) {
         case ClientBalancesListener.REQUEST_CODE:
            isBalancesResponseCompleted = true;
            break;

         case ReferralSystemListListener.REQUEST_CODE:
            isReferralResponseCompleted = true;
            break;

         case 4:
            isClientHistoryResponseCompleted = true;
            break;

         default:

            break;

      }

      isTariffResponseCompleted = true;

      Intent intent;


      // Destination is chosen in order: required profile filling first, then card binding,
      // otherwise the main screen.
      if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
              "REQUIRE_FILING_PROFILE", "0").equals("1")) {
         intent = new Intent(getActivity(), EditProfileActivity.class);
         intent.putExtra("EXTRA_REQUIRED", true);
      } else if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
              "CARD_BINDING_ON_AUTHORIZATION_PAGE", "0").equals("1")) {
         intent = new Intent(getActivity(), PaymentActivity.class);
         intent.putExtra("FIRST_SETUP", true);
      } else {
         intent = new Intent(getActivity(), MainActivity.class);
         intent.putExtra("main_activity.back_key", "main_activity.value_auth");
      }

      if (!TextUtils.isEmpty(profile.getName())
              && !TextUtils.isEmpty(profile.getEmail())) {
         TextUtils.isEmpty(profile.getSurname());
      }

      // Earlier completions fall through without navigating. For example, with city "0" the
      // balance and history flags are already true, so the referral completion, which also sets
      // the tariff flag, launches the next screen.
      if(isBalancesResponseCompleted && isTariffResponseCompleted
              && isReferralResponseCompleted && isClientHistoryResponseCompleted) {
         // The sign_up analytics event is pushed once for each sign-in, as it leaves.
         Bundle bundle = new Bundle();
         bundle.putString("phone", profile.getPhone());
         AnalyticsHelper.pushEvent(getActivity(), "sign_up", bundle);
         waitResponsesDialog.cancel();
         startActivity(intent);
         getActivity().finish();
      }
   }

   /**
    * Clears all four flags, so a later attempt needs every completion again.
    */
   private void resetResponseCompletedVariables() {
      isReferralResponseCompleted = false;
      isTariffResponseCompleted = false;
      isBalancesResponseCompleted = false;
      isClientHistoryResponseCompleted = false;
   }

   @Override
   public void onStart() {
      super.onStart();
      // Paired with the unregister in onStop, so events posted while stopped are not received
      // here.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onResume() {
      super.onResume();

      // Waits 200 ms, then focuses the pin view and forces the keyboard. It acts only if the
      // fragment is still attached to an AuthNewActivity.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (getActivity() != null) {
               if (getActivity() instanceof AuthNewActivity) {
                  pinView.requestFocus();
                  InputMethodManager inputMethodManager = (InputMethodManager)
                          getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputMethodManager.showSoftInput(pinView, InputMethodManager.SHOW_FORCED);
               }
            }
         }
      }, 200);
   }

   @Override
   public void onStop() {
      EventBus.getDefault().unregister(this);
      super.onStop();
   }

   @Override
   public void onDestroyView() {
      // Cancels the countdown so its ticks stop updating views after they are destroyed.
      timer.cancel();
      super.onDestroyView();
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
