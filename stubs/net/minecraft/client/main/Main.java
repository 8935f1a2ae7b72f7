// Stand-in for the game and its mod loader: reads the mod's fabric.mod.json, creates its client
// entrypoint and calls it, then runs 20 ticks and frames a second with the player gliding and the
// camera turning (two seconds turning, two standing still). Each line of standard input reaches the
// mod as an incoming game chat message. Chat and GPU device output are printed; the game stops two
// seconds after the input ends.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11658;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import org.joml.Matrix4f;

public final class Main {
	private static final class_310 client = class_310.method_1551();
	// Vertices handed to each render layer in the last frame
	public static final Map<class_1921, Integer> vertices = new LinkedHashMap<>();
	/**
	 * This consumer ignores the pose and the coordinates and draws nothing. Each vertex only adds
	 * one to its layer's count in vertices.
	 */
	private static final class_4597 consumers = layer -> new class_4588() {
		@Override public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
			vertices.merge(layer, 1, Integer::sum);
			return this;
		}
	};
	private static int ticks;

	public static void main(String[] args) throws Exception {
		start();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (IOException ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		for (int afterInput = 0; afterInput < 40; Thread.sleep(50)) {
			if (!reader.isAlive()) afterInput++;
			for (String line; (line = lines.poll()) != null; ) chat(line);
			tick();
			frame();
		}
	}

	// Creates and calls each client entrypoint that fabric.mod.json names
	public static void start() throws Exception {
		JsonObject mod;
		try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = JsonParser.parseReader(in).getAsJsonObject();
		}
		client.field_1724.gliding = true;
		client.field_1773.method_19418().entity = client.field_1724;
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
		}
	}

	public static void chat(String line) {
		System.out.println("[server] " + line);
		for (BiConsumer<class_2561, Boolean> listener : ClientReceiveMessageEvents.GAME.listeners) listener.accept(class_2561.method_43470(line), false);
	}

	public static void tick() {
		class_746 player = client.field_1724;
		boolean turning = ticks++ / 40 % 2 == 0;
		if (turning) {
			player.yaw += 6.0f;
			player.pitch = 20.0f * (float) Math.sin(ticks * 0.1);
		}
		double yaw = Math.toRadians(player.yaw);
		// The game simulates the player's motion, but here it is scripted. The player moves 0.8
		// blocks per tick along the yaw direction, rising 0.1 per tick while turning and sinking
		// 0.05 while standing still.
		player.velocity = new class_243(-Math.sin(yaw) * 0.8, turning ? 0.1 : -0.05, Math.cos(yaw) * 0.8);
		player.x += player.velocity.field_1352;
		player.y += player.velocity.field_1351;
		player.z += player.velocity.field_1350;
		class_4184 camera = client.field_1773.method_19418();
		camera.yaw = player.yaw;
		camera.pitch = player.pitch;
		camera.pos = new class_243(player.x, player.y + 0.4, player.z);
		for (Consumer<class_310> listener : ClientTickEvents.END_CLIENT_TICK.listeners) listener.accept(client);
		client.runTasks();
	}

	public static void frame() {
		System.out.println("[frame " + ticks + "]");
		RenderSystem.getDevice().log.clear();
		vertices.clear();
		class_11658 state = new class_11658();
		state.field_63082.field_63078 = client.field_1773.method_19418().pos;
		WorldRenderContext context = new WorldRenderContext(new class_4587(), consumers, state);
		for (Consumer<WorldRenderContext> listener : WorldRenderEvents.START_MAIN.listeners) listener.accept(context);
		for (Consumer<WorldRenderContext> listener : WorldRenderEvents.AFTER_ENTITIES.listeners) listener.accept(context);
		for (Consumer<WorldRenderContext> listener : WorldRenderEvents.END_MAIN.listeners) listener.accept(context);
		vertices.forEach((layer, count) -> System.out.println("[render] " + layer + ": " + count + " vertices"));
	}
}
