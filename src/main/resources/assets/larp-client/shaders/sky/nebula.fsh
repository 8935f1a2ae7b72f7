#version 330

uniform sampler2D NebulaCloudsSampler;

layout(std140) uniform SkyParams {
    vec4 Zenith;
    vec4 Horizon;
    vec4 DensityScale;  // density, -, scale, -
    vec4 Grading;       // brightness, contrast, saturation, detail
    vec4 Motion;        // drift, rotation in radians
    vec4 Stars;         // on (1 or 0), density, brightness
    vec4 Tint;
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    float c = cos(Motion.y);
    float s = sin(Motion.y);
    vec2 uv = mat2(c, -s, s, c) * (texCoord - 0.5) * DensityScale.z + vec2(Motion.x, 0.0);
    vec4 clouds = texture(NebulaCloudsSampler, uv);
    clouds.rgb = mix(clouds.rgb, texture(NebulaCloudsSampler, uv * 4.0).rgb, Grading.w * 0.5);
    vec3 color = mix(Horizon.rgb, Zenith.rgb, texCoord.y) + clouds.rgb * clouds.a * DensityScale.x;
    float star = fract(sin(dot(floor(uv * 400.0), vec2(12.9898, 78.233))) * 43758.5453);
    color += Stars.x * step(1.0 - Stars.y * 0.01, star) * Stars.z;
    color = (color - 0.5) * Grading.y + 0.5;
    color = mix(vec3(dot(color, vec3(0.299, 0.587, 0.114))), color, Grading.z) * Grading.x;
    fragColor = vec4(color * Tint.rgb, 1.0);
}
