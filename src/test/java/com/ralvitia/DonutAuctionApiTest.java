/*
 * Each test starts an AuctionServer on port 18123 that serves stubs/auction/listings.json and
 * accepts only "good-token". It sets the token to use in FakeSpawner, requests prices and then
 * polls the API's tick and the client's task queue until every term has answered or ten seconds
 * pass. Answers collect in a concurrent map keyed by the requested term.
 */
package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import auction.AuctionServer;
import com.ralvitia.module.FakeSpawner;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Against the stand-in auction server on the port that pom.xml points larp.auctionUrl at
class DonutAuctionApiTest {
	private static final Path listings = Path.of(System.getProperty("basedir"), "stubs", "auction", "listings.json");
	private final DonutAuctionApi api = DonutAuctionApi.getInstance();
	private final Map<String, Long> prices = new ConcurrentHashMap<>();
	private HttpServer server;

	@AfterEach
	void stop() {
		// Each test starts its own server in lookUp, so it is stopped after every test to free the
		// port for the next one.
		server.stop(0);
	}

	private void lookUp(String token, boolean refuseBody, String... terms) throws Exception {
		server = AuctionServer.start(18123, listings, "good-token", refuseBody);
		FakeSpawner.getInstance().setApiToken(token);
		for (String term : terms) api.requestLowestPrice(term, price -> prices.put(term, price));
		// Sleeps 20 ms between polls and leaves as soon as every term has a price, so a missing
		// answer shows up as a failed assertion after ten seconds.
		for (long end = System.currentTimeMillis() + 10_000; prices.size() < terms.length && System.currentTimeMillis() < end; Thread.sleep(20)) {
			api.tick();
			class_310.method_1551().runTasks();
		}
	}

	@Test
	void lowestUnitPriceOfMatchingListings() throws Exception {
		// A blank term must never call back; the callback fails the test if any later poll runs
		// it.
		api.requestLowestPrice(" ", price -> fail("an empty term asks nothing"));
		lookUp("good-token", false, "Diamond", "beacon");
		// Diamond's lowest unit price among the listings is 200, and beacon comes back as 0.
		assertEquals(Map.of("Diamond", 200L, "beacon", 0L), prices);
		// The term was requested as "Diamond" but the cache answers for "diamond", so cache
		// lookups ignore case.
		assertEquals(200L, api.getCachedPrice("diamond"));
	}

	@Test
	void wrongTokenGivesZero() throws Exception {
		// A refused token still calls back, with 0, and doesn't leave the request waiting.
		lookUp("bad-token", false, "elytra");
		assertEquals(Map.of("elytra", 0L), prices);
	}

	@Test
	void refusedBodyIsRetriedAsPlainGet() throws Exception {
		// With refuseBody set the server turns down requests that carry a body, and the price
		// still arrives after the API retries with a plain GET.
		lookUp("good-token", true, "netherite ingot");
		assertEquals(Map.of("netherite ingot", 3000L), prices);
	}
}
