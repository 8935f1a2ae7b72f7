#version 330

uniform sampler2D SourceSampler;
uniform sampler2D HistorySampler;
uniform sampler2D DepthSampler;

layout(std140) uniform MotionBlur {
    mat4 Reprojection;
    vec4 Lens;     // horizontal and vertical half-tangent, intensity, sample count
    vec4 History;  // texel size, history decay, reset flag
};

in vec2 texCoord;
out vec4 fragColor;

vec2 previousCoord(vec2 uv) {
    vec4 previous = Reprojection * vec4((uv * 2.0 - 1.0) * Lens.xy, -1.0, 0.0);
    return previous.xy / -previous.z / Lens.xy * 0.5 + 0.5;
}

// Blends the new frame over the reprojected history; a reset or an off-screen history keeps only the frame
void main() {
    vec4 current = texture(SourceSampler, texCoord);
    vec2 previous = previousCoord(texCoord);
    bool offScreen = any(lessThan(previous, vec2(0.0))) || any(greaterThan(previous, vec2(1.0)));
    float keep = History.w > 0.5 || offScreen ? 0.0 : History.z * Lens.z;
    fragColor = mix(current, texture(HistorySampler, previous), keep);
}
