package com.norderen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The client's error rules: the server's message, and the session-expired code.
 */
public class LibHTTPTest extends AppTest {
	private static void assertRefused(LibHTTP http, String message) throws Exception {
		try {
			http.processResponse();
			fail("no NordeRenException");
		} catch (NordeRenException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void errorRepliesThrowTheServersMessageOrSessionExpired() throws Exception {
		register("ann@example.com", "secret");
		LibHTTP http = new LibHTTP(app(), null);

		http.login("ann@example.com", "guess");
		assertRefused(http, "Wrong email or password");

		http.postReceipt("no-such-session", tmp.newFile("receipt.jpg").getPath(), "Corporate");
		assertRefused(http, "User session expired");
	}
}
