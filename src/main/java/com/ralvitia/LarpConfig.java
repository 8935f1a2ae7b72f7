package com.ralvitia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.ralvitia.module.CustomSky;
import com.ralvitia.module.FakeSpawner;
import com.ralvitia.module.Module;
import com.ralvitia.module.MotionBlur;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

// Every module's flag and settings, kept in config/larp-client.json; a missing file means defaults (effects off)
public final class LarpConfig {
	/**
	 * Holds every module as a public field that Gson maps to and from larp-client.json in Fabric's
	 * config directory. load replaces the shared instance that get returns, so callers should look
	 * modules up through get each time rather than hold them. save writes whatever callers have
	 * changed on the live object.
	 */
	private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private static LarpConfig current = new LarpConfig();

	public FakeSpawner fakeSpawner = new FakeSpawner();
	public MotionBlur motionBlur = new MotionBlur();
	public CustomSky customSky = new CustomSky();
	public Module water = new Module();

	public static LarpConfig get() {
		return current;
	}

	/**
	 * current is reset before reading, so a missing or unreadable file leaves defaults and never
	 * keeps the previous values.
	 */
	public static void load() {
		Path file = file();
		current = new LarpConfig();
		if (!Files.exists(file)) return;
		try {
			LarpConfig loaded = gson.fromJson(Files.readString(file), LarpConfig.class);
			// Gson returns null for an empty file, which keeps the defaults. Fields the JSON lacks
			// keep their initial values because Gson runs the no-argument constructor.
			if (loaded != null) current = loaded;
		} catch (IOException | JsonParseException exception) {
			ClientLog.error("Config", "Could not read " + file + "; using defaults", exception);
		}
	}

	public static void save() {
		Path file = file();
		try {
			Files.createDirectories(file.getParent());
			// Writes the live object, so a change such as FakeSpawner.setApiToken followed by
			// saveConfig lands in the file as pretty-printed JSON.
			Files.writeString(file, gson.toJson(current));
		} catch (IOException exception) {
			ClientLog.error("Config", "Could not write " + file, exception);
		}
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("larp-client.json");
	}
}
