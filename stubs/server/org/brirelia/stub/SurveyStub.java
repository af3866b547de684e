package org.brirelia.stub;

/** The server stand-in's routes of one area of the app (see StubServer). */
final class SurveyStub {
    private SurveyStub() {
    }

    static void register() {
    }
}
