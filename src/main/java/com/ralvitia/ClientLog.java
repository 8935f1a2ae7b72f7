/*
 * Each call looks up an SLF4J logger named "Larp/" plus the category, such as "Larp/Config". error
 * passes the throwable along so its stack trace is logged too.
 */
package com.ralvitia;

import org.slf4j.LoggerFactory;

// Log lines tagged by category, through SLF4J; info takes {} placeholders
public final class ClientLog {
	private ClientLog() {}

	public static void info(String category, String format, Object... args) {
		LoggerFactory.getLogger("Larp/" + category).info(format, args);
	}

	public static void error(String category, String message, Throwable error) {
		LoggerFactory.getLogger("Larp/" + category).error(message, error);
	}
}
