#version 330

uniform sampler2D SourceSampler;
uniform sampler2D DepthSampler;

layout(std140) uniform MotionBlur {
    mat4 Reprojection;
    vec4 Lens;     // horizontal and vertical half-tangent, intensity, sample count
    vec4 History;  // texel size, history decay, reset flag
};

in vec2 texCoord;
out vec4 fragColor;

// Where this pixel's view direction stood on screen in the previous frame
vec2 previousCoord(vec2 uv) {
    vec4 previous = Reprojection * vec4((uv * 2.0 - 1.0) * Lens.xy, -1.0, 0.0);
    return previous.xy / -previous.z / Lens.xy * 0.5 + 0.5;
}

void main() {
    vec2 offset = texCoord - previousCoord(texCoord);
    int samples = int(Lens.w);
    vec4 color = vec4(0.0);
    for (int i = 0; i < samples; i++) {
        color += texture(SourceSampler, texCoord - offset * (float(i) / float(samples)));
    }
    fragColor = mix(texture(SourceSampler, texCoord), color / float(samples), Lens.z);
}
