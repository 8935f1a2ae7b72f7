/*
 * Keeps a bounded in-memory log of events in a fixed set of categories, plus the type name of the
 * last recorded exception, and builds bug-report JSON from them. sanitize masks secret-like text
 * and user home paths in free text before the report is built. Writers and readers of the log
 * synchronize on the class, and buildReport reads through those synchronized accessors.
 */
package com.ralvitia;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class NotificationCategory {
    public enum EventType { REQUEST_STARTED, REQUEST_SUCCEEDED, REQUEST_FAILED, IMPORT_VALIDATED, IMPORT_REJECTED, REPORT_ACCEPTED }

    private static final ArrayDeque<String> recentLines = new ArrayDeque<>();
    private static String lastExceptionText = "";
    /**
     * Events whose category is not in this set are dropped without error.
     */
    private static final Set<String> categories = Set.of("Auth", "Config", "Render", "API", "Module", "Error", "Releases", "Reports", "Status");
    // Matches license keys, tokens, credentials and private keys that must never leave the client
    private static final Pattern secretPattern = Pattern.compile(
        "(?i)LARP-[A-F0-9]{4}(?:-[A-F0-9]{4}){3}|LARP-[A-F0-9]{16}|\\b[a-f0-9]{64}\\b|\\bBearer\\s+\\S+|\\bmfa\\.[\\w-]+|"
            + "\\b[\\w-]{20,}\\.[\\w-]{6}\\.[\\w-]{20,}\\b|(?:license[_ -]?key|access[_ -]?token|refresh[_ -]?token|"
            + "install[_ -]?token|session[_ -]?token|token|password|client[_ -]?secret|authorization|auth\\.json|hwid)"
            + "\\s*[\"']?\\s*[:=][^\\r\\n]*|-----BEGIN .*PRIVATE KEY-----[\\s\\S]*?-----END .*PRIVATE KEY-----"
    );

    /**
     * Secrets are replaced first, then drive-letter, /home/ and /Users/ paths up to whitespace or
     * a quote become [path]; for example /home/user/run.log becomes [path]. Section signs become
     * spaces, and null gives an empty string.
     */
    public static String sanitize(final String text) { return text == null ? "" : secretPattern.matcher(text).replaceAll("[redacted]").replaceAll("(?:[A-Za-z]:\\\\|/home/|/Users/)[^\\s\"']+", "[path]").replace('\u00A7', ' '); }

    public static synchronized void record(final String category, final EventType type) { append(category, type.name()); }

    /**
     * Only the exception's simple class name is kept, not its message; a null error leaves the
     * earlier text in place.
     */
    public static synchronized void recordException(final String category, final String operation, final Throwable error) { if (categories.contains(category)) { append(category, operation + " event"); if (error != null) { lastExceptionText = "[Larp/" + category + "] " + error.getClass().getSimpleName(); } } }

    // Keeps only the 80 most recent lines
    private static void append(final String category, final String operation) { if (categories.contains(category)) { if (recentLines.size() == 80) { recentLines.removeFirst(); } recentLines.addLast("[Larp/" + category + "] " + operation); } }

    public static synchronized String recentLogs() { return String.join("\n", recentLines); }

    public static synchronized String lastException() { return lastExceptionText; }

    public static JsonObject buildReport(final String title, final String description, final String fabricVersion, final String operatingSystem, final List<String> modules) {
        // Text is sanitized before it is trimmed and measured, so the limits apply to the redacted
        // text; a 9-character description is rejected.
        final String safeTitle = sanitize(title).trim();
        final String safeDescription = sanitize(description).trim();
        if (safeTitle.isEmpty() || safeTitle.length() > 120 || safeDescription.length() < 10 || safeDescription.length() > 4000) { throw new IllegalArgumentException("Enter a title (1–120 characters) and description (10–4000 characters)."); }
        final JsonObject payload = new JsonObject();
        payload.addProperty("title", safeTitle); payload.addProperty("description", safeDescription); payload.addProperty("minecraftVersion", BuildMetadata.MINECRAFT_VERSION); payload.addProperty("larpVersion", BuildMetadata.LARP_VERSION); payload.addProperty("fabricVersion", sanitize(fabricVersion));
        // The OS string is reduced to one of four labels by substring match, so no version or
        // build detail is sent.
        payload.addProperty("operatingSystem", operatingSystem.contains("Windows") ? "Windows" : operatingSystem.contains("Mac") ? "macOS" : operatingSystem.contains("Linux") ? "Linux" : "Other");
        // The list is cut to 200 after sorting but before filtering, so fewer names can survive; a
        // name must start with a letter or digit and be at most 64 characters.
        final JsonArray enabled = new JsonArray(); modules.stream().sorted().limit(200).filter(value -> value.matches("[A-Za-z0-9][A-Za-z0-9 _.-]{0,63}")).forEach(enabled::add); payload.add("enabledModules", enabled);
        payload.addProperty("logs", recentLogs()); payload.addProperty("exception", lastException());
        // The whole serialized payload is measured in UTF-8 bytes, and anything over 32768 bytes
        // is rejected with status 413.
        if (payload.toString().getBytes(StandardCharsets.UTF_8).length > 32 * 1024) { throw new AuthException(413, "PAYLOAD_TOO_LARGE"); }
        return payload;
    }
}
