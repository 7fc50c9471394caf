// Part of the stand-in for the app's backend server (see BackendServer): ratings of items, products, booths and members.
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class RatingPaths {

	/** Forgets what was kept before the server's start. */
	static void reset() {
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		return false;
	}
}
