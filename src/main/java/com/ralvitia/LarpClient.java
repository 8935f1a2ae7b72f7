package com.ralvitia;

import com.ralvitia.module.CustomSky;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Quaternionf;

// The client entrypoint: reads the config and joins every part to the game's events
public final class LarpClient implements ClientModInitializer {
	/**
	 * Fully opaque white, so renderLayer picks the solid layer, as DragonWingRendererTest checks
	 * for 0xFFFFFFFF.
	 */
	private static final int wingColor = 0xFFFFFFFF;
	private static final int fullBright = 0xF000F0;
	private static final float flapRate = 6.0f;          // Radians of flap per second
	private static final float fullTurnDegrees = 10.0f;  // Yaw change per frame that counts as a full turn
	private static final NebulaSkyRenderer nebulaSky = new NebulaSkyRenderer();
	/**
	 * Built on the first frame that draws wings, then reused.
	 */
	private static DragonWingRenderer.WingModel wingModel;
	/**
	 * Zero means no sky frame has been timed yet.
	 */
	private static long lastFrameNanos;
	/**
	 * Starts at 0 and changes only while wings draw, so the first glide frame measures turning
	 * from 0 or from the end of the last glide.
	 */
	private static float lastYaw;

	@Override
	public void onInitializeClient() {
		LarpConfig.load();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			DonutAuctionApi.getInstance().tick();
			VolumetricWaterEngine.tick();
		});
		ClientReceiveMessageEvents.GAME.register((message, overlay) -> DonutAuctionApi.getInstance().onChatMessage(message));
		WorldRenderEvents.START_MAIN.register(context -> renderSky());
		WorldRenderEvents.AFTER_ENTITIES.register(LarpClient::renderWings);
		// The world state is stored first, so the two draws that follow in the same frame read
		// this frame's state and not the previous one.
		WorldRenderEvents.END_MAIN.register(context -> {
			WetReflectionEffect.setWorldRenderState(context.worldState());
			DropletSurfaceRenderer.render();
			MotionBlurEffect.render();
		});
	}

	private static void renderSky() {
		long now = System.nanoTime();
		// The first frame gets 0; frames 16,666,667 ns apart give about 0.0167 s.
		float delta = lastFrameNanos == 0L ? 0.0f : (now - lastFrameNanos) / 1_000_000_000.0f;
		lastFrameNanos = now;
		CustomSky sky = CustomSky.getInstance();
		// Timing updates even while the sky is off, so switching it on doesn't produce one long
		// delta.
		if (sky.isEnabled()) nebulaSky.render(new SkyFrameContext(delta, sky));
	}

	// Wings on the local player while it glides, posed by its pitch, yaw change and upward motion
	private static void renderWings(WorldRenderContext context) {
		class_746 player = class_310.method_1551().field_1724;
		// Both checks run before the model exists, so nothing is built until a gliding player is
		// present.
		if (player == null || !player.method_6128()) return;
		if (wingModel == null) wingModel = DragonWingRenderer.WingModel.create();
		float yaw = player.method_36454();
		// Yaw change since the last wing frame, after method_15393, divided by 10: a 5 degree
		// change gives 0.5.
		float turn = Math.abs(class_3532.method_15393(yaw - lastYaw)) / fullTurnDegrees;
		lastYaw = yaw;
		// 45 degrees of pitch up or down gives 0.5, and straight up or down gives 1.
		float pitchAmount = Math.abs(player.method_36455()) / 90.0f;
		// The vertical component field_1351 doubled, so 0.25 gives 0.5 and sinking gives a
		// negative value.
		float pullUp = (float) player.method_18798().field_1351 * 2.0f;
		// The flap phase grows 6 radians per clock second. The last argument, 0, is the boost;
		// DragonWingRendererTest shows a boost of 1 fixes the pose.
		wingModel.applyPose(DragonWingRenderer.computeWingPose(AnimationClock.getTime() * flapRate, turn, pullUp, pitchAmount, 0.0f));

		class_4587 matrices = context.matrices();
		class_243 camera = context.worldState().field_63082.field_63078;
		// The world matrices are camera-relative, so the push, the translation by player minus
		// camera and the yaw turn are undone by the pop below. Later world drawing would inherit
		// them if the pop were skipped.
		matrices.method_22903();
		matrices.method_46416((float) (player.method_23317() - camera.field_1352), (float) (player.method_23318() - camera.field_1351), (float) (player.method_23321() - camera.field_1350));
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0f - yaw)));
		wingModel.render(matrices, context.consumers().method_73477(DragonWingRenderer.renderLayer(wingColor)), 1.0f, false, fullBright, wingColor);
		matrices.method_22909();
	}
}
