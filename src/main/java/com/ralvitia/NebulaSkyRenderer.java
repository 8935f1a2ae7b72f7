/*
 * Feeds a nebula cloud sky shader: a cloud texture is loaded once, drift and rotation advance with
 * each frame's delta, and the theme colours, sky settings and motion are written into the shader's
 * uniform data. It also binds the texture under the NebulaClouds sampler. These are hooks
 * overridden from SkyShaderEffect.
 */
package com.ralvitia;

import com.ralvitia.module.CustomSky;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.class_1049;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class NebulaSkyRenderer extends SkyShaderEffect {
    private static final class_2960 SKY_TEXTURE = class_2960.method_60655("larp-client", "textures/sky/nebula/nebula_clouds.png");
    private class_1049 cloudTexture;

    public NebulaSkyRenderer() { super("nebula", "NebulaClouds"); }

    @Override protected void load(final SkyFrameContext context) throws IOException {
        // A fresh texture object for SKY_TEXTURE is created and loaded here; an IOException goes
        // to the caller.
        cloudTexture = new class_1049(SKY_TEXTURE);
        cloudTexture.method_65857(cloudTexture.method_65809(class_310.method_1551().method_1478()));
    }

    // Rotation wraps at a full turn
    @Override protected void advance(final SkyFrameContext context) {
        // Drift grows without bound, while rotation speed is converted from degrees to radians
        // before it is added; for example, 180 over a delta of 1 adds about 3.14.
        drift += context.delta * context.sky.getDriftSpeed(); rotation = (rotation + context.delta * Math.toRadians(context.sky.getRotationSpeed())) % (Math.PI * 2.0);
    }

    @Override protected void write(final SkyFrameContext context, final ByteBuffer data) {
        final CustomSky sky = context.sky; final ThemePreset preset = sky.getThemePreset();
        // The write order sets the uniform layout: two colours, a density/scale row padded with
        // zeros, a tone row, a motion row, a star row, then the tint.
        putColor(data, preset.zenith()); putColor(data, preset.horizon());
        putVec4(data, sky.getDensity(), 0.0f, sky.getScale(), 0.0f);
        putVec4(data, sky.getBrightness(), sky.getContrast(), sky.getSaturation(), sky.getDetail());
        putVec4(data, (float) drift, (float) rotation, 0.0f, 0.0f);
        putVec4(data, sky.isStarsEnabled() ? 1.0f : 0.0f, sky.getStarDensity(), sky.getStarBrightness(), 0.0f);
        putColor(data, sky.getTintColor());
    }

    @Override public void bindTextures(final RenderPass pass) {
        pass.bindTexture("NebulaClouds", cloudTexture.method_71659(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
    }

    /**
     * Base resources are freed before the texture; setting the field to null makes a second close
     * do nothing more for the texture.
     */
    @Override public void close() { super.close(); if (cloudTexture != null) { cloudTexture.close(); cloudTexture = null; } }
}
