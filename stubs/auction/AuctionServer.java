// Stand-in for the game server's auction API, on loopback only. GET /v1/auction/list/<page> with
// "Authorization: Bearer <token>" answers {"result":[...]} from a JSON array of listings, 44 a page:
// with a JSON body, those whose item id or name holds its "search", lowest price first for
// "sort": "lowest_price"; without one, every listing of the page. A wrong token gets 401. With
// --no-body it refuses a request that has a body (400), as some proxies do.
// Usage: AuctionServer <port> <listings.json> <token> [--no-body]
package auction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class AuctionServer {
	private static final int pageSize = 44;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args.length > 3 && args[3].equals("--no-body"));
		System.out.println("Auction API stand-in on http://127.0.0.1:" + args[0] + "/v1/auction/list/");
	}

	public static HttpServer start(int port, Path listingsFile, String token, boolean refuseBody) throws IOException {
		JsonArray listings = JsonParser.parseString(Files.readString(listingsFile)).getAsJsonArray();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1/auction/list/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			String answer;
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
				answer = "{\"message\":\"Invalid API key\"}";
			} else if (refuseBody && !body.isBlank()) {
				status = 400;
				answer = "{\"message\":\"A GET request may not have a body\"}";
			} else {
				answer = page(listings, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), body);
			}
			System.out.println("[auction] " + exchange.getRequestMethod() + " " + path + (body.isBlank() ? "" : " " + body) + " -> " + status);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	private static String page(JsonArray listings, int page, String body) {
		String search = "";
		boolean lowestFirst = false;
		if (!body.isBlank()) {
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			if (request.has("search")) search = request.get("search").getAsString().toLowerCase(Locale.ROOT).replace(' ', '_');
			lowestFirst = request.has("sort") && request.get("sort").getAsString().equals("lowest_price");
		}
		List<JsonObject> matching = new ArrayList<>();
		for (JsonElement listing : listings) {
			JsonObject item = listing.getAsJsonObject().getAsJsonObject("item");
			String names = (item.get("id") + " " + item.get("display_name")).toLowerCase(Locale.ROOT).replace(' ', '_');
			if (names.contains(search)) matching.add(listing.getAsJsonObject());
		}
		if (lowestFirst) matching.sort(Comparator.comparingDouble(listing -> listing.get("price").getAsDouble()));
		JsonArray result = new JsonArray();
		matching.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(result::add);
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer.toString();
	}
}
