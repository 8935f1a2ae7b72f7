/*
 * Draws a camera-rotation motion blur as fullscreen passes over the main render target each time
 * render is called. Each call measures the yaw and pitch change since the previous call, smooths
 * it into angular velocities, and packs a reprojection matrix and shader settings into a 96-byte
 * uniform buffer. In "Classic" mode an accumulate pass blends the scene into a swapped pair of
 * history textures, and a present pass draws the result back. Any other mode draws a streak pass
 * that samples a copy of the scene. All state is static and shared across calls; reset frees the
 * GPU resources, and a runtime failure disables the effect until BloomQuality.current changes.
 */
package com.ralvitia;

import com.ralvitia.module.MotionBlur;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

public final class MotionBlurEffect {
    /**
     * The shutter value times this gives reconstructionScale; shutter 15 gives 0.5, so a 90
     * degrees per second turn moves the reconstructed previous view back by 45 degrees.
     */
    static final float BLUR_SCALE = 1.0F / 30.0F;
    /**
     * The history fades with a time constant of shutter times this value, so a shutter of 1 gives
     * 0.1.
     */
    static final float DECAY_SPAN = 0.1F;
    /**
     * Time constant of the exponential velocity smoothing in smooth, in the same units as the
     * frame delta.
     */
    static final float SMOOTHING_TIME = 0.03F;
    /**
     * Limit on the raw per-frame yaw or pitch change in degrees; a larger jump counts as a cut and
     * zeroes the velocity.
     */
    static final float MAX_SPEED = 60.0F;

    /**
     * The streak pipeline samples Source and Depth; accumulate adds History; present samples only
     * History and Depth and has no uniform block.
     */
    private static final RenderPipeline streakPipeline = createPipeline("motion_blur", "motion_blur", true, true, false);
    private static final RenderPipeline accumulatePipeline = createPipeline("motion_accumulate", "motion_accumulate", true, true, true);
    private static final RenderPipeline presentPipeline = createPipeline("motion_present", "motion_present", false, false, false);

    /**
     * Streak mode keeps a copy of the scene in primary, while accumulate mode uses half-float
     * targets: primary holds history and secondary gets this frame.
     */
    private static final BloomFramebuffers streakFramebuffers = new BloomFramebuffers();
    private static final BloomFramebuffers accumulateFramebuffers = new BloomFramebuffers(BloomFramebuffers.Format.RGBA16_FLOAT);
    private static GpuBuffer parametersBuffer;
    /**
     * The quality level the current resources were built for, checked against BloomQuality.current
     * on every call.
     */
    private static int appliedQuality = -1;
    private static int lastWidth = 0;
    private static int lastHeight = 0;
    private static int lastSceneHash;
    /**
     * Set when a pass throws; cleared only by the quality-change branch in render.
     */
    private static boolean disabled;
    /**
     * When false, the shader gets a decay of 0 and a reset flag of 1, so no stale frame is blended
     * in.
     */
    private static boolean historyValid;
    private static boolean hasPrevious;
    private static long lastNanos;
    private static float lastYaw;
    private static float lastPitch;
    private static float yawVelocity;
    private static float pitchVelocity;

    public static void render() {
        final class_310 minecraft = class_310.method_1551();
        final MotionBlur config = MotionBlur.getInstance();
        // With no world or inactive config, history and velocity are dropped, so turning the
        // effect back on starts fresh instead of using old motion.
        if (minecraft.field_1687 == null || config == null || !config.isRuntimeActive()) { clearHistory(); return; }
        // A quality change frees everything and clears disabled, which is the only way out of the
        // disabled state.
        if (appliedQuality != BloomQuality.current) { reset(); disabled = false; appliedQuality = BloomQuality.current; }
        if (disabled) { return; }
        final class_4184 camera = minecraft.field_1773.method_19418();
        final long now = System.nanoTime();
        // Seconds since the last call; 0 on the first call, which sends it to the reset branch
        // below.
        final float delta = hasPrevious ? (now - lastNanos) / 1_000_000_000.0f : 0.0f;
        final float yaw = camera.method_19330();
        final float pitch = camera.method_19329();
        // Changes when the world or the camera entity changes, so stale velocity is dropped
        final int sceneHash = 31 * System.identityHashCode(minecraft.field_1687) + System.identityHashCode(camera.method_19331());
        final float yawDelta = class_3532.method_15393(yaw - lastYaw);
        final float pitchDelta = pitch - lastPitch;
        // A 0.3 second hitch, a world or camera entity change, or a 70 degree snap in one frame
        // zeroes the velocities instead of turning a cut into a huge streak.
        if (!hasPrevious || sceneHash != lastSceneHash || delta <= 0.0f || delta > 0.25f || Math.abs(yawDelta) > MAX_SPEED || Math.abs(pitchDelta) > MAX_SPEED) {
            yawVelocity = 0.0f; pitchVelocity = 0.0f; historyValid = false;
        } else {
            // Velocity is in degrees per second: turning 2 degrees in 0.016 seconds gives an
            // instant value of 125, which smooth then blends in.
            yawVelocity = smooth(yawVelocity, yawDelta / delta, delta);
            pitchVelocity = smooth(pitchVelocity, pitchDelta / delta, delta);
        }
        hasPrevious = true; lastSceneHash = sceneHash; lastNanos = now; lastYaw = yaw; lastPitch = pitch;
        final float shutter = config.shutter.getValue().floatValue();
        // Only the exact string "Classic" picks accumulation; every other value uses streaks.
        final boolean accumulateMode = config.mode.getValue().equals("Classic");
        final float reconstructionScale = shutter * BLUR_SCALE;
        if (accumulateMode) {
            streakFramebuffers.close();
            // Switching modes frees the other mode's targets; history stays valid only if the
            // accumulate targets still exist.
            historyValid &= accumulateFramebuffers.primary != null;
        } else {
            accumulateFramebuffers.close();
            historyValid = false;
            // Streak mode skips the work when the angular offset is below 0.02 degrees; with
            // shutter 1 the scale is 1/30, so 0.5 degrees per second gives about 0.017 and draws
            // nothing.
            if (Math.max(Math.abs(yawVelocity), Math.abs(pitchVelocity)) * reconstructionScale < 0.02f) { return; }
        }
        final long profile = FrameProfiler.start();
        // Names the current step for the failure log in the catch block.
        String stage = "resources";
        try {
            // Set up lazily on first use and again after reset; 96 bytes holds a 64-byte matrix
            // plus two 16-byte vec4 rows.
            if (parametersBuffer == null) {
                for (final RenderPipeline pipeline : new RenderPipeline[] {streakPipeline, accumulatePipeline, presentPipeline}) { WorldLabelLayout.precompile(pipeline); }
                parametersBuffer = RenderSystem.getDevice().createBuffer(() -> "Larp MotionBlur parameters", GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_UNIFORM, 96L);
                ClientLog.info("MotionBlur", "Motion blur shaders loaded");
            }

            final class_276 target = minecraft.method_1522();
            final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            // The vertical half-angle tangent of the field of view; 70 degrees gives tan 35
            // degrees, about 0.700.
            final float halfTangent = (float) Math.tan(Math.toRadians(FovSettings.getFov()) / 2.0);
            // Uniform layout: reprojection matrix, then two vec4 rows of parameters
            try (final MemoryStack memory = MemoryStack.stackPush()) {
                final ByteBuffer data = memory.malloc(96);
                // The previous orientation is found by stepping the current angles back by
                // velocity times scale, not by using the stored last-frame angles.
                reprojectionMatrix(yaw, pitch, yaw - yawVelocity * reconstructionScale, pitch - pitchVelocity * reconstructionScale).get(data);
                // JOML's get(ByteBuffer) writes at the current position without moving it, so the
                // position must be moved past the matrix by hand.
                data.position(64);
                // First row: horizontal half-tangent (vertical times width over height, with
                // height at least 1), vertical half-tangent, intensity as a fraction of 100,
                // sample count.
                data.putFloat(halfTangent * target.field_1482 / Math.max(1, target.field_1481)).putFloat(halfTangent)
                    .putFloat(config.intensity.getValue().floatValue() / 100.0F).putFloat(sampleCount(config.quality.getValue()));
                // Second row: texel size in x and y, the history decay factor, and a reset flag
                // that is 1 exactly when history is invalid.
                data.putFloat(1.0f / target.field_1482).putFloat(1.0f / target.field_1481).putFloat(historyValid ? decayFactor(delta, shutter) : 0.0f).putFloat(historyValid ? 0.0f : 1.0f);
                // flip sets the limit to 96 and the position to 0, so the whole block is uploaded.
                data.flip(); encoder.writeToBuffer(parametersBuffer.slice(), data);
            }
            final class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
            final class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
            if (accumulateMode) {
                stage = "accumulate";
                // A resize makes the old history texture meaningless, so it is not blended in.
                if (target.field_1482 != lastWidth || target.field_1481 != lastHeight) { historyValid = false; }
                accumulateFramebuffers.ensureSize(target.field_1482, target.field_1481, 1, BloomFramebuffers.Usage.BLUR);
                lastWidth = target.field_1482; lastHeight = target.field_1481;
                // The pass writes into secondary while it reads the previous result from primary.
                try (final RenderPass pass = encoder.createRenderPass(() -> "Larp MotionBlur accumulate", accumulateFramebuffers.secondary.method_71639(), OptionalInt.empty())) {
                    pass.setPipeline(accumulatePipeline); pass.setUniform("MotionBlur", parametersBuffer.slice());
                    pass.bindTexture("Source", target.method_71639(), nearest); pass.bindTexture("History", accumulateFramebuffers.primary.method_71639(), nearest);
                    pass.bindTexture("Depth", target.method_71640(), nearest); pass.draw(0, 3);
                }
                // Swap so the freshly written frame becomes the history for the next frame
                final class_6367 submitted = accumulateFramebuffers.secondary; accumulateFramebuffers.secondary = accumulateFramebuffers.primary; accumulateFramebuffers.primary = submitted; historyValid = true;
                stage = "present";
                // Copies the new accumulated frame back into the scene target.
                try (final RenderPass pass = encoder.createRenderPass(() -> "Larp MotionBlur present", target.method_71639(), OptionalInt.empty())) {
                    pass.setPipeline(presentPipeline); pass.bindTexture("History", submitted.method_71639(), nearest);
                    pass.bindTexture("Depth", target.method_71640(), nearest); pass.draw(0, 3);
                }
            } else {
                stage = "streak";
                streakFramebuffers.ensureSize(target.field_1482, target.field_1481, 1, BloomFramebuffers.Usage.COLOR);
                // The scene is copied first because the streak pass draws into target and must not
                // sample the texture it writes.
                BloomQuality.blit(WorldLabelLayout.blitPipeline, target, streakFramebuffers.primary);
                try (final RenderPass pass = encoder.createRenderPass(() -> "Larp MotionBlur streaks", target.method_71639(), OptionalInt.empty())) {
                    pass.setPipeline(streakPipeline); pass.setUniform("MotionBlur", parametersBuffer.slice());
                    pass.bindTexture("Source", streakFramebuffers.primary.method_71639(), linear);
                    pass.bindTexture("Depth", target.method_71640(), nearest); pass.draw(0, 3);
                }
            }
        } catch (RuntimeException exception) {
            // Disable first, so a reset that also throws still leaves the effect off; that second
            // failure is attached to the logged exception.
            disabled = true;
            try { reset(); } catch (RuntimeException releaseFailure) { exception.addSuppressed(releaseFailure); }
            ClientLog.error("MotionBlur", "MotionBlurRenderer stage=" + stage + " mode=" + config.mode.getValue() + " framebuffer=scene; disabled until resource reload", exception);
        } finally { FrameProfiler.end("MotionBlur", profile); }
    }

    /**
     * Frame-rate independent exponential smoothing: with delta 0.016 the weight is 1 -
     * exp(-0.533), about 0.41, so velocity moves 41% of the way toward the instant value.
     */
    static float smooth(final float current, final float instant, final float delta) { return current + (instant - current) * (1.0f - (float) Math.exp(-delta / SMOOTHING_TIME)); }
    /**
     * With delta 0.016 and shutter 1, exp(-0.16) keeps about 85% of the history.
     */
    static float decayFactor(final float delta, final float shutter) { return (float) Math.exp(-delta / (shutter * DECAY_SPAN)); }
    /**
     * Any quality string other than "Low" or "High" gets 12 samples.
     */
    static int sampleCount(final String quality) { return switch (quality) { case "Low" -> 8; case "High" -> 20; default -> 12; }; }
    // Maps the current view direction onto the view direction of the previous frame
    static Matrix4f reprojectionMatrix(final float currentYaw, final float currentPitch, final float previousYaw, final float previousPitch) { return viewRotation(previousYaw, previousPitch).mul(viewRotation(currentYaw, currentPitch).transpose()); }
    /**
     * Pitch is applied about X and then yaw plus half a turn about Y, on a new matrix each call.
     */
    static Matrix4f viewRotation(final float yaw, final float pitch) { return new Matrix4f().rotateX((float) Math.toRadians(pitch)).rotateY((float) Math.toRadians(yaw) + (float) Math.PI); }

    /**
     * Clears only CPU-side motion state; GPU targets are kept.
     */
    private static void clearHistory() { historyValid = false; hasPrevious = false; yawVelocity = 0.0f; pitchVelocity = 0.0f; }
    /**
     * The finally block frees the parameter buffer even if closing a framebuffer throws; setting
     * it to null makes the next render rebuild it and precompile again.
     */
    public static void reset() { clearHistory(); try { streakFramebuffers.close(); accumulateFramebuffers.close(); } finally { if (parametersBuffer != null) { parametersBuffer.close(); parametersBuffer = null; } } }

    private static RenderPipeline createPipeline(
        final String location, final String fragment, final boolean source, final boolean uniform, final boolean history
    ) {
        // Every pipeline draws a fullscreen shape with no depth test, no depth write and no
        // culling.
        final RenderPipeline.Builder builder = RenderPipeline.builder().withLocation(identifier(location))
            .withVertexShader(identifier("post/fullscreen")).withFragmentShader(identifier("post/" + fragment))
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).withCull(false);
        if (source) { builder.withSampler("Source"); }
        // The History sampler is chosen by fragment name: every fragment other than motion_blur
        // declares it.
        if (!fragment.equals("motion_blur")) { builder.withSampler("History"); }
        builder.withSampler("Depth");
        if (uniform) { builder.withUniform("MotionBlur", class_10789.field_60031); }
        return builder.build();
    }

    private static class_2960 identifier(final String path) { return class_2960.method_60655("larp-client", path); }
    private MotionBlurEffect() { }
}
