/*
 * Keeps one token string in the config; getApiToken turns a null, such as a JSON null, into an
 * empty string. saveConfig writes the whole config, not only the token.
 */
package com.ralvitia.module;

import com.ralvitia.LarpConfig;

// Holds the auction API token captured from chat
public final class FakeSpawner extends Module {
	private String apiToken = "";

	public static FakeSpawner getInstance() {
		return LarpConfig.get().fakeSpawner;
	}

	public String getApiToken() {
		return apiToken == null ? "" : apiToken;
	}

	public void setApiToken(String apiToken) {
		this.apiToken = apiToken;
	}

	public void saveConfig() {
		LarpConfig.save();
	}
}
