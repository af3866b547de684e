package org.brirelia.stub;

/** Answers the requests of one route of the server stand-in. */
public interface StubRoute {
    StubResponse handle(StubRequest request) throws Exception;
}
