package org.brirelia.presentation.ui.utils;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.profile.model.Profile;

public class ConvertToProfile {

    /**
     * Returns a new, mutable ArrayList with one row per profile, in the same order.
     */
    public static List<CheckInPeopleResponse> getProfile(List<Profile> profiles) {
        ArrayList<CheckInPeopleResponse> people = new ArrayList<>();
        for (Profile profile : profiles) {
            CheckInPeopleResponse person = new CheckInPeopleResponse();
            person.setUserId(profile.getId());
            person.setName(profile.getFirstName());
            person.setLastName(profile.getLastName());
            person.setAvatarUrl(profile.getAvatarUrl());
            person.setCompany(profile.getCompany());
            person.setPosition(profile.getPosition());
            people.add(person);
        }
        return people;
    }
}
