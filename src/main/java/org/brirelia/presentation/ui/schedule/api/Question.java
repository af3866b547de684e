package org.brirelia.presentation.ui.schedule.api;

/**
 * A question about a schedule session, in the same shape as the older schedule API's question:
 * the message and the asker's profile.
 */
public class Question extends org.brirelia.presentation.features.schedule.old.api.Question {
}
