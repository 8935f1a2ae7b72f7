/*
 * Before all tests the config file is deleted, the game started and one tick run; before each test
 * the config is reloaded, so every test starts with all effects off. GPU work is checked through
 * the device's text log, and pass lines are counted by their label. The counts are per frame,
 * since later checks expect zero again after more frames.
 */
package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.ralvitia.module.CustomSky;
import com.ralvitia.module.FakeSpawner;
import com.ralvitia.module.MotionBlur;
import com.ralvitia.module.Setting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The mod started through its entrypoint on the stand-in game; effects are switched in the loaded config
class GameTest {
	/**
	 * Lines like pass "label" followed by bindings; passes counts those that begin with the quoted
	 * label.
	 */
	private static final List<String> gpu = RenderSystem.getDevice().log;
	private static final Path config = Path.of("config", "larp-client.json");

	@BeforeAll
	static void start() throws Exception {
		// With no file, load gives defaults, and the chat test can see exactly what save writes.
		Files.deleteIfExists(config);
		Main.start();
		Main.tick();
	}

	@BeforeEach
	void defaults() {
		LarpConfig.load();
	}

	private static long passes(String label) {
		return gpu.stream().filter(line -> line.startsWith("pass \"" + label + "\"")).count();
	}

	@Test
	void apiKeyInChatIsStoredAndSaved() throws Exception {
		Main.chat("Hello there, nothing to see");
		assertEquals("", FakeSpawner.getInstance().getApiToken());
		// A tick runs before the check; after it the key is in the live config, in the saved file
		// and in a freshly loaded config.
		Main.chat("Your API key: 0f1e2d3c-4b5a-6978-8a9b-0c1d2e3f4a5b");
		Main.tick();
		assertEquals("0f1e2d3c-4b5a-6978-8a9b-0c1d2e3f4a5b", FakeSpawner.getInstance().getApiToken());
		assertTrue(Files.readString(config).contains("0f1e2d3c-4b5a-6978-8a9b-0c1d2e3f4a5b"));
		LarpConfig.load();
		assertEquals("0f1e2d3c-4b5a-6978-8a9b-0c1d2e3f4a5b", FakeSpawner.getInstance().getApiToken());
	}

	@Test
	void nebulaSkyDrawsWhileCustomSkyIsOn() {
		Main.frame();
		// Off by default, so no sky pass is drawn.
		assertEquals(0, passes("Larp sky nebula"));
		CustomSky.getInstance().enabled = true;
		Main.frame();
		// The nebula pass binds both the SkyParams block and the NebulaClouds sampler.
		assertTrue(gpu.stream().anyMatch(line -> line.startsWith("pass \"Larp sky nebula\"") && line.contains("SkyParams=") && line.contains("NebulaClouds=")));
	}

	@Test
	void wingsRenderWhileThePlayerGlides() {
		Main.frame();
		// One gliding frame draws four vertices in total.
		assertEquals(4, Main.vertices.values().stream().mapToInt(Integer::intValue).sum());
		class_310.method_1551().field_1724.gliding = false;
		Main.frame();
		// Gliding is switched back on before the check, so later tests still see a gliding player.
		class_310.method_1551().field_1724.gliding = true;
		assertTrue(Main.vertices.isEmpty());
	}

	@Test
	void dropletsDrawWhileTheWaterEffectIsOn() {
		LarpConfig.get().water.enabled = true;
		// The tick comes first so droplets exist before the frame draws.
		Main.tick();
		Main.frame();
		assertEquals(1, passes("Larp volumetric surface"));
		assertTrue(gpu.stream().anyMatch(line -> line.startsWith("pass \"Larp volumetric water composite\"") && line.contains("DropletDepth=")));
		LarpConfig.get().water.enabled = false;
		Main.tick();
		Main.frame();
		// Once off, a tick resets the droplets and neither surface pass nor composite pass runs.
		assertEquals(0, passes("Larp volumetric surface") + passes("Larp volumetric water composite"));
	}

	@Test
	void motionBlurAccumulatesInClassicAndStreaksOnlyWhileTurning() throws Exception {
		MotionBlur blur = MotionBlur.getInstance();
		blur.enabled = true;
		Main.frame();
		// Classic mode gives one accumulate pass and one present pass in the frame.
		assertEquals(List.of(1L, 1L), List.of(passes("Larp MotionBlur accumulate"), passes("Larp MotionBlur present")));
		blur.mode = new Setting<>("Streaks");
		Main.frame();
		// A 5 degree camera turn between frames draws streaks, and eight still frames 40 ms apart
		// stop them.
		class_310.method_1551().field_1773.method_19418().yaw += 5.0f;
		Main.frame();
		assertEquals(1, passes("Larp MotionBlur streaks"));
		for (int i = 0; i < 8; i++) {
			Thread.sleep(40);
			Main.frame();
		}
		assertEquals(0, passes("Larp MotionBlur streaks"));
		blur.mode = new Setting<>("Classic");
		// A failure disables it until the quality level changes, which releases and rebuilds its resources
		blur.quality = new Setting<>(null);
		Main.frame();
		blur.quality = new Setting<>("High");
		// A valid quality alone doesn't bring it back; present still doesn't run.
		Main.frame();
		assertEquals(0, passes("Larp MotionBlur present"));
		// Changing the quality level releases and rebuilds; the 96-byte parameter buffer is
		// created again and present runs once.
		BloomQuality.current++;
		Main.frame();
		assertTrue(gpu.contains("create buffer \"Larp MotionBlur parameters\" 96 bytes"));
		assertEquals(1, passes("Larp MotionBlur present"));
	}

	@Test
	void everyPipelineCompilesAndMissingShadersAreRefused() {
		CustomSky.getInstance().enabled = true;
		LarpConfig.get().water.enabled = true;
		MotionBlur.getInstance().enabled = true;
		Main.tick();
		Main.frame();
		WorldLabelLayout.precompile(WorldLabelLayout.blitPipeline);
		// With sky, water and motion blur on, plus the blit pipeline, seven pipelines are compiled
		// in all.
		assertEquals(7, RenderSystem.getDevice().compiled.size());
		RenderPipeline missing = RenderPipeline.builder().withLocation(class_2960.method_60655("larp-client", "missing"))
			.withVertexShader(class_2960.method_60655("larp-client", "post/fullscreen")).withFragmentShader(class_2960.method_60655("larp-client", "post/missing")).build();
		assertThrows(IllegalStateException.class, () -> WorldLabelLayout.precompile(missing));
	}
}
