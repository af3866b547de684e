package org.brirelia.stub;

/** The server stand-in's routes of one area of the app (see StubServer). */
final class ScheduleStub {
    private ScheduleStub() {
    }

    static void register() {
    }
}
