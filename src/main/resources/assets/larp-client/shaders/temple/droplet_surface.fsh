#version 330

in vec2 corner;
out vec4 fragColor;

// The sphere's normal in red and green, its thickness in blue; alpha marks the droplet
void main() {
    float distanceSquared = dot(corner, corner);
    if (distanceSquared > 1.0) discard;
    fragColor = vec4(corner * 0.5 + 0.5, sqrt(1.0 - distanceSquared), 1.0);
}
