#version 330

uniform sampler2D HistorySampler;
uniform sampler2D DepthSampler;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    fragColor = texture(HistorySampler, texCoord);
}
