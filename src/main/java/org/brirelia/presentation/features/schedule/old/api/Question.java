package org.brirelia.presentation.features.schedule.old.api;

/**
 * A question asked about a schedule session, with the asker's profile.
 */
public class Question {

    private String message;

    private Asker profile;

    public String getMessage() {
        return message;
    }

    public Asker getProfile() {
        return profile;
    }

    /**
     * The asker as a question shows them: full name, company and avatar.
     */
    public static class Asker {

        private String name;

        private String company;

        private String avatarUrl;

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
