package org.brirelia.presentation.ui.profile.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.brirelia.App;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * Holds the signed-in user's profile. It is kept in its own preferences file, so it outlives a
 * restart as the session token does.
 */
public class ProfileProxy {

    private static final String KEY_PROFILE = "profile";

    private Profile profile;

    /**
     * The stored profile, or an empty one when nobody is signed in.
     */
    public synchronized Profile getProfile() {
        if (profile == null) {
            profile = GsonUtils.getGson().fromJson(getPreferences().getString(KEY_PROFILE, null), Profile.class);
        }
        if (profile == null) {
            profile = new Profile();
        }
        return profile;
    }

    public synchronized void setProfile(Profile profile) {
        this.profile = profile;
        getPreferences().edit().putString(KEY_PROFILE, GsonUtils.getGson().toJson(profile)).apply();
    }

    public synchronized void clearProfile() {
        profile = null;
        getPreferences().edit().remove(KEY_PROFILE).apply();
    }

    private SharedPreferences getPreferences() {
        return App.instance.getSharedPreferences(KEY_PROFILE, Context.MODE_PRIVATE);
    }
}
