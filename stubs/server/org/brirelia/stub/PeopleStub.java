package org.brirelia.stub;

/** The server stand-in's routes of one area of the app (see StubServer). */
final class PeopleStub {
    private PeopleStub() {
    }

    static void register() {
    }
}
