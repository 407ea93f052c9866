/*
 * Copies the client profile from an OK response into the profile returned by Profile.getProfile()
 * and saves it, reading seven fields through Validator.validateStr. A non-OK info, a missing
 * result or client_profile object, or a request failure changes nothing and posts no event.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientProfileListener extends BaseRequestListener {

  private final String TAG = this.getClass()
      .getSimpleName();

  public ClientProfileListener(Context context) {
    super(context);
  }

  @Override
  public void onFailure(SpiceException e) {
    e.printStackTrace();
  }

  @Override
  public void onSuccess(JSONObject response) {
    Log.d(TAG, "Logos " + response.toString());
    try {
      String info = response.getString("info");
      if (info.equals("OK")) {
        // Both nesting levels are required; getJSONObject throws if either is absent, and the
        // catch below leaves the profile unsaved.
        JSONObject result = response.getJSONObject("result")
            .getJSONObject("client_profile");

        Profile profile = Profile.getProfile();
        profile.setClientId(Validator.validateStr(result, "client_id"));
        profile.setSurname(Validator.validateStr(result, "surname"));
        profile.setName(Validator.validateStr(result, "name"));
        profile.setPatronymic(Validator.validateStr(result, "patronymic"));
        profile.setEmail(Validator.validateStr(result, "email"));
        profile.setBirth(Validator.validateStr(result, "birth"));
        profile.setPhoto(Validator.validateStr(result, "photo"));
        // On every OK response, all seven fields are overwritten with whatever validateStr
        // returns, including for missing keys.
        profile.save();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
