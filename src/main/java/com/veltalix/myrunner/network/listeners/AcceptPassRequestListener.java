/*
 * Turns the server's answer to the SMS code check into one ProfileEvent on the default EventBus.
 * The raw Retrofit body is parsed as JSON. An accepted answer is copied field by field into the
 * stored Profile, which is saved before the event is built. Refusals and unreadable answers carry
 * no profile.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ProfileEvent;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Posts the answer to the SMS code check as a ProfileEvent: 1 with the client's profile when the
 * code was accepted, 18 when the referral code was refused, 0 for any other refusal and -1 when
 * there was no answer.
 */
public class AcceptPassRequestListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
        // A network failure gets the same -1 code as an unreadable answer, so subscribers cannot
        // tell the two apart.
        EventBus.getDefault().post(new ProfileEvent(-1, 0, 0, null));
    }

    @Override
    public void onRequestSuccess(Response response) {
        ProfileEvent event;
        try {
            // The body is cast to TypedByteArray to read its raw bytes, and the String is built
            // with the platform default charset.
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + obj);
            // getString throws JSONException when "info" is absent, which leads to the -1 event
            // below rather than the 0 refusal.
            if (obj.getString("info").equals("OK")) {
                JSONObject result = obj.getJSONObject("result");
                JSONObject client = result.getJSONObject("client_profile");
                // Saved here: a later Profile.getProfile() reloads the row into this same instance.
                Profile profile = Profile.getProfile();
                profile.setClientId(Validator.validateStr(client, "client_id"));
                profile.setPhone(Validator.validateStr(client, "phone"));
                profile.setSurname(Validator.validateStr(client, "surname"));
                profile.setName(Validator.validateStr(client, "name"));
                profile.setPatronymic(Validator.validateStr(client, "patronymic"));
                profile.setEmail(Validator.validateStr(client, "email"));
                profile.setBirth(Validator.validateStr(client, "birth"));
                profile.setPhoto(Validator.validateStr(client, "photo"));
                profile.save();
                // optInt turns missing flags into 0; for example, a result without "need_profile"
                // yields ProfileEvent(1, referral_success, 0, profile).
                event = new ProfileEvent(1, result.optInt("referral_success"), result.optInt("need_profile"), profile);
            } else {
                // Only code 18 is passed on as it is; for example, code 7 or a missing code
                // (optInt gives 0) both become 0.
                event = new ProfileEvent(obj.optInt("code") == 18 ? 18 : 0, 0, 0, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            event = new ProfileEvent(-1, 0, 0, null);
        }
        // Both the parsed answer and a parse error reach subscribers through this single post.
        EventBus.getDefault().post(event);
    }
}
