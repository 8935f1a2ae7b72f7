package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class NotificationCategoryTest {
	@Test
	void sanitizeRedactsEverySecretKindAndHomePaths() {
		for (String secret : List.of("LARP-ABCD-1234-EF56-7890", "LARP-ABCD1234EF567890", "a".repeat(64), "Bearer abc.def",
				"mfa.some-token", "abcdefghijklmnopqrstuvwx.abcdef.abcdefghijklmnopqrstuvwxyz", "access_token: xyz", "password=hunter2",
				"-----BEGIN RSA PRIVATE KEY-----\nMIIB\n-----END RSA PRIVATE KEY-----")) {
			assertEquals("x [redacted]", NotificationCategory.sanitize("x " + secret), secret);
		}
		assertEquals("at [path] and [path]", NotificationCategory.sanitize("at /home/alex/.minecraft and C:\\Users\\alex\\x"));
		assertEquals("a b", NotificationCategory.sanitize("a\u00A7b"));
		assertEquals("", NotificationCategory.sanitize(null));
	}

	@Test
	void logKeepsTheLatest80LinesOfKnownCategories() {
		NotificationCategory.record("Nope", NotificationCategory.EventType.REQUEST_STARTED);
		for (int i = 0; i < 81; i++) NotificationCategory.recordException("API", "call" + i, null);
		String[] lines = NotificationCategory.recentLogs().split("\n");
		assertEquals(80, lines.length);
		assertEquals("[Larp/API] call1 event", lines[0]);
		NotificationCategory.record("Render", NotificationCategory.EventType.REQUEST_FAILED);
		assertTrue(NotificationCategory.recentLogs().endsWith("[Larp/Render] REQUEST_FAILED"));

		NotificationCategory.recordException("Auth", "login", new IllegalStateException("token=secret"));
		assertEquals("[Larp/Auth] IllegalStateException", NotificationCategory.lastException());
		NotificationCategory.recordException("Unknown", "login", new RuntimeException());
		assertEquals("[Larp/Auth] IllegalStateException", NotificationCategory.lastException());
	}

	@Test
	void buildReportSendsSanitizedFieldsAndRefusesBadOrOversizedReports() {
		for (int i = 0; i < 80; i++) NotificationCategory.record("Status", NotificationCategory.EventType.REPORT_ACCEPTED);
		JsonObject report = NotificationCategory.buildReport("  Sky  ", "Crash at /home/alex/x", "0.16.9", "Linux 6.1", List.of("Zoom", "Fly", "bad/name"));
		assertEquals("Sky", report.get("title").getAsString());
		assertEquals("Crash at [path]", report.get("description").getAsString());
		assertEquals("1.21.11", report.get("minecraftVersion").getAsString());
		assertEquals(BuildMetadata.LARP_VERSION, report.get("larpVersion").getAsString());
		assertEquals("Linux", report.get("operatingSystem").getAsString());
		assertEquals("[\"Fly\",\"Zoom\"]", report.get("enabledModules").toString());
		assertTrue(report.get("logs").getAsString().startsWith("[Larp/Status] REPORT_ACCEPTED"));

		assertThrows(IllegalArgumentException.class, () -> NotificationCategory.buildReport("Sky", "too short", "", "", List.of()));
		assertThrows(IllegalArgumentException.class, () -> NotificationCategory.buildReport("t".repeat(121), "long enough text", "", "", List.of()));
		for (int i = 0; i < 80; i++) NotificationCategory.recordException("API", "x".repeat(500), null);
		AuthException tooLarge = assertThrows(AuthException.class, () -> NotificationCategory.buildReport("Sky", "long enough text", "", "", List.of()));
		assertEquals(413, tooLarge.status);
		assertEquals("PAYLOAD_TOO_LARGE", tooLarge.code);
	}
}
