/*
 * Looks up the lowest per-item auction price for a search term and caches it, with requests paced
 * through a queue. requestLowestPrice answers from a 10 second cache or queues the term, and tick
 * sends at most one queued term every 600 ms. sendRequest makes up to two HTTP attempts and always
 * finishes by caching a price and calling the consumer, with 0 meaning no price. The token comes
 * from FakeSpawner's config, and onChatMessage fills it in when a chat line looks like it carries
 * an API key or token. All state lives in the one singleton instance.
 */
package com.ralvitia;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitia.module.FakeSpawner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class DonutAuctionApi {
	private static final DonutAuctionApi instance = new DonutAuctionApi();
	private static final String auctionListUrl = System.getProperty("larp.auctionUrl", "https://api.donutsmp.net/v1/auction/list/");
	private static final long cacheTtlMillis = 10_000L;
	private static final long requestIntervalMillis = 600L;
	private static final Pattern uuidPattern = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
	private static final Pattern tokenPattern = Pattern.compile("(?<![A-Za-z0-9])[A-Za-z0-9]{16,}(?![A-Za-z0-9])");

	private DonutAuctionApi() {}

	public static DonutAuctionApi getInstance() {
		return instance;
	}

	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
	private final Map<String, PriceEntry> priceCache = new HashMap<>();
	private final ArrayDeque<PendingRequest> pendingQueue = new ArrayDeque<>();

	private long lastRequestTime;
	private boolean connected;

	// Picks up an API key/token shown in chat and stores it as the auction API token
	public void onChatMessage(class_2561 message) {
		if (message == null) return;

		String text = message.getString();
		if (text == null || text.isBlank()) return;

		String lower = text.toLowerCase(Locale.ROOT);
		// Both "api" and either "key" or "token" must appear, in any case, before the text is
		// searched for a token.
		if (!lower.contains("api") || (!lower.contains("key") && !lower.contains("token"))) return;

		String token = extractToken(text);
		// Skipping a token equal to the stored one avoids saving the config and posting the notice
		// again when the same key appears twice.
		if (token == null || token.equals(FakeSpawner.getInstance().getApiToken())) return;

		FakeSpawner spawner = FakeSpawner.getInstance();
		spawner.setApiToken(token);
		spawner.saveConfig();
		notifyChat("DonutSMP API token captured", class_124.field_1060);
	}

	// Sends at most one queued request per interval while in a world
	public void tick() {
		class_310 client = class_310.method_1551();
		boolean ready = client != null && client.field_1724 != null && client.field_1687 != null;
		// Refreshed every call, before the token check, so it always reflects the latest call.
		connected = ready;
		if (!ready || FakeSpawner.getInstance().getApiToken().isBlank()) return;

		long now = System.currentTimeMillis();
		// lastRequestTime only moves when a request is sent, so an idle queue does not delay the
		// next request.
		if (now - lastRequestTime < requestIntervalMillis || pendingQueue.isEmpty()) return;

		PendingRequest next = pendingQueue.poll();
		lastRequestTime = now;
		sendRequest(client, next, 0);
	}

	public void requestLowestPrice(String term, Consumer<Long> onResult) {
		String normalized = normalize(term);
		if (normalized.isEmpty()) return;

		PriceEntry entry = priceCache.get(normalized);
		// Cached zeros from failed or empty lookups are served too, so a miss is not retried until
		// 10 s have passed.
		if (entry != null && System.currentTimeMillis() - entry.timestamp() < cacheTtlMillis) {
			onResult.accept(entry.price());
			return;
		}

		// A term already waiting returns with no callback, so only the first caller's consumer
		// gets the result. Requests already sent are not checked, because they have left the
		// queue.
		for (PendingRequest pending : pendingQueue) {
			if (pending.term().equals(normalized)) return;
		}

		// With no token nothing is queued and onResult is never called.
		if (FakeSpawner.getInstance().getApiToken().isBlank()) return;
		enqueue(new PendingRequest(normalized, onResult));
	}

	public long getCachedPrice(String term) {
		PriceEntry entry = priceCache.get(normalize(term));
		// Ignores the TTL and returns 0 for unknown terms, so a stale price can still be returned
		// here.
		return entry == null ? 0L : entry.price();
	}

	private void enqueue(PendingRequest request) {
		pendingQueue.add(request);
	}

	// The first attempt sends the search as a JSON body; the retry falls back to a plain GET
	private void sendRequest(class_310 client, PendingRequest request, int attempt) {
		String token = FakeSpawner.getInstance().getApiToken();
		// Attempt 2 is the end of the retries: the term is cached as 0 and the consumer gets 0, so
		// every request ends in exactly one callback.
		if (token == null || token.isBlank() || attempt > 1) {
			priceCache.put(request.term(), new PriceEntry(0L, System.currentTimeMillis()));
			request.onResult().accept(0L);
			return;
		}

		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(auctionListUrl + "1"))
			.timeout(Duration.ofSeconds(15))
			.header("Authorization", "Bearer " + token)
			.header("Accept", "application/json");

		if (attempt == 0) {
			JsonObject body = new JsonObject();
			body.addProperty("search", request.term());
			body.addProperty("sort", "lowest_price");
			builder.header("Content-Type", "application/json")
				.method("GET", HttpRequest.BodyPublishers.ofString(body.toString()));
		} else {
			builder.GET();
		}

		httpClient.sendAsync(builder.build(), HttpResponse.BodyHandlers.ofString())
			.whenComplete((response, error) -> client.execute(() -> {
				// A 401 caches 0 at once without retrying. A transport error, where response is
				// null, moves on to the next attempt.
				if (error != null || response.statusCode() == 401) {
					if (response != null && response.statusCode() == 401) {
						priceCache.put(request.term(), new PriceEntry(0L, System.currentTimeMillis()));
						request.onResult().accept(0L);
					} else {
						sendRequest(client, request, attempt + 1);
					}
					return;
				}

				// Any non-200 status other than 401 also retries, for example a 500 on the
				// JSON-body attempt falls back to the plain GET.
				if (response.statusCode() != 200) {
					sendRequest(client, request, attempt + 1);
					return;
				}

				long price = parseLowestPrice(response.body(), request.term());
				priceCache.put(request.term(), new PriceEntry(price, System.currentTimeMillis()));
				request.onResult().accept(price);
			}));
	}

	// Lowest per-item price among matching listings, or 0 when none is found
	private static long parseLowestPrice(String body, String term) {
		try {
			JsonElement root = JsonParser.parseString(body);
			if (!root.isJsonObject()) return 0L;
			JsonElement resultEl = root.getAsJsonObject().get("result");
			if (resultEl == null || !resultEl.isJsonArray()) return 0L;
			long lowest = Long.MAX_VALUE;
			for (JsonElement el : resultEl.getAsJsonArray()) {
				if (!el.isJsonObject()) continue;
				JsonObject listing = el.getAsJsonObject();
				JsonElement priceEl = listing.get("price");
				if (priceEl == null || priceEl.isJsonNull()) continue;
				double price;
				try {
					price = priceEl.getAsDouble();
				} catch (NumberFormatException ignored) {
					continue;
				}
				if (price <= 0) continue;
				JsonElement itemEl = listing.get("item");
				if (itemEl == null || !itemEl.isJsonObject()) continue;
				JsonObject item = itemEl.getAsJsonObject();
				if (!matchesItem(item, term)) continue;
				long count = 1;
				JsonElement countEl = item.get("count");
				if (countEl != null && !countEl.isJsonNull()) {
					count = Math.max(1, countEl.getAsLong());
				}
				// Price is spread over the stack size and rounded, with a floor of 1. Example:
				// price 1000 with count 64 gives 15.625, rounded to 16. Price 0.4 with count 1
				// rounds to 0 and becomes 1. A count of 0 or below is treated as 1.
				long unitPrice = Math.max(1, Math.round(price / count));
				lowest = Math.min(lowest, unitPrice);
			}
			return lowest == Long.MAX_VALUE ? 0L : lowest;
		} catch (Exception ignored) {
			return 0L;
		}
	}

	private static boolean matchesItem(JsonObject item, String term) {
		String wanted = normalizeItemId(term);
		String id = getStringField(item, "id");
		// When an id is present, display_name is never consulted, even if the id does not match.
		if (id != null) return normalizeItemId(id).equals(wanted);
		String displayName = getStringField(item, "display_name");
		return displayName != null && normalizeItemId(displayName).equals(wanted);
	}

	private static String normalizeItemId(String raw) {
		// Example: "minecraft:Diamond Sword" becomes "minecraft:diamond_sword" and then
		// "diamond_sword", so it matches the term "diamond sword".
		String cleaned = normalize(raw).replace(' ', '_').replace('-', '_');
		int colonIndex = cleaned.indexOf(':');
		return colonIndex >= 0 ? cleaned.substring(colonIndex + 1) : cleaned;
	}

	private static String normalize(String value) {
		return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
	}

	private static String getStringField(JsonObject obj, String key) {
		JsonElement element = obj.get(key);
		if (element == null || element.isJsonNull()) return null;
		String value = element.getAsString();
		return value == null || value.isBlank() ? null : value;
	}

	// Prefers a UUID; otherwise takes the longest alphanumeric run of 16+ characters
	private static String extractToken(String text) {
		Matcher uuidMatcher = uuidPattern.matcher(text);
		// The first UUID anywhere in the text wins over any longer run.
		if (uuidMatcher.find()) return uuidMatcher.group();

		Matcher tokenMatcher = tokenPattern.matcher(text);
		String longest = null;
		while (tokenMatcher.find()) {
			// The strict greater-than keeps the earliest of equally long runs. The lookarounds in
			// tokenPattern make each match a whole alphanumeric run, not part of a longer word.
			if (longest == null || tokenMatcher.group().length() > longest.length()) longest = tokenMatcher.group();
		}
		return longest;
	}

	private static void notifyChat(String text, class_124 color) {
		class_310 client = class_310.method_1551();
		// The player field is checked again inside the task because it can become null before the
		// queued task runs.
		if (client == null || client.field_1724 == null) return;
		client.execute(() -> {
			if (client.field_1724 != null) {
				ChatMessages.sendMessage(
					class_2561.method_43470("[Fake Elytra] " + text).method_27692(color),
					false
				);
			}
		});
	}

	private record PendingRequest(String term, Consumer<Long> onResult) {}
	private record PriceEntry(long price, long timestamp) {}
}
