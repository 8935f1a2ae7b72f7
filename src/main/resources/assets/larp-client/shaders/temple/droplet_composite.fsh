#version 330

uniform sampler2D SceneColorSampler;
uniform sampler2D SceneDepthSampler;
uniform sampler2D DropletMaskSampler;
uniform sampler2D DropletDepthSampler;

layout(std140) uniform LarpMaterial {
    mat4 ViewProjection;
    vec4 WaterColor;
    vec4 ScreenTime;  // width, height, seconds, refraction strength
};

in vec2 texCoord;
out vec4 fragColor;

// Where a droplet stands in front of the scene, the scene is seen refracted through it and tinted
void main() {
    vec4 scene = texture(SceneColorSampler, texCoord);
    vec4 mask = texture(DropletMaskSampler, texCoord);
    if (mask.a == 0.0 || texture(DropletDepthSampler, texCoord).r >= texture(SceneDepthSampler, texCoord).r) {
        fragColor = scene;
        return;
    }
    vec3 refracted = texture(SceneColorSampler, texCoord + (mask.xy * 2.0 - 1.0) * ScreenTime.w).rgb;
    fragColor = vec4(mix(refracted, WaterColor.rgb, WaterColor.a * 0.25 * mask.z), 1.0);
}
