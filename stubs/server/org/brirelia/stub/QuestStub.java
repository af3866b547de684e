package org.brirelia.stub;

/** The server stand-in's routes of one area of the app (see StubServer). */
final class QuestStub {
    private QuestStub() {
    }

    static void register() {
    }
}
