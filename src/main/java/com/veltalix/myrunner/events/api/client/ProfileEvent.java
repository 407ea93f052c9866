package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.Profile;

import lombok.Data;

/**
 * Answer to the SMS code check: success 1 signed in, 0 wrong code, 18 referral code refused, other
 * values no answer. On success the profile is the stored one, with the client's data.
 */
@Data
public class ProfileEvent {
    /**
     * Package-private fields. Readers use the getters and setters that Lombok generates.
     */
    int success;
    int referralSuccess;
    int needProfile;
    Profile profile;

    public ProfileEvent(int success, int referralSuccess, int needProfile, Profile profile) {
        this.success = success;
        this.referralSuccess = referralSuccess;
        this.needProfile = needProfile;
        this.profile = profile;
    }
}
