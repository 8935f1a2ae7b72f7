/*
 * Built fresh each frame by LarpClient.renderSky; delta is the seconds since the previous frame, 0
 * on the first.
 */
package com.ralvitia;

import com.ralvitia.module.CustomSky;

// What a sky effect needs for one frame
public final class SkyFrameContext {
	public final float delta;
	public final CustomSky sky;

	public SkyFrameContext(float delta, CustomSky sky) {
		this.delta = delta;
		this.sky = sky;
	}
}
