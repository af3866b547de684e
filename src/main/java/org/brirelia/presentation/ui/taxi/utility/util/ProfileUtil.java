/*
 * Reads the current profile from the proxy that the Model keeps under the key "profile.proxy"; the
 * cast fails if another type is stored there.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class ProfileUtil {

    /**
     * The signed-in user's profile.
     */
    public static Profile getProfile() {
        return ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();
    }
}
