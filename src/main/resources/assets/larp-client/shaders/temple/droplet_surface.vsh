#version 330

layout(std140) uniform LarpMaterial {
    mat4 ViewProjection;  // camera-relative
    vec4 WaterColor;
    vec4 ScreenTime;      // width, height, seconds, refraction strength
};

layout(std140) uniform DropletBatch {
    vec4 Droplets[512];   // camera-relative centre, radius
    vec4 Right;           // view-space x and y of one clip-space unit
    vec4 Up;
    vec4 Screen;
};

out vec2 corner;

const vec2 corners[6] = vec2[](vec2(-1.0, -1.0), vec2(1.0, -1.0), vec2(1.0, 1.0), vec2(-1.0, -1.0), vec2(1.0, 1.0), vec2(-1.0, 1.0));

// Two triangles a droplet, facing the camera
void main() {
    vec4 droplet = Droplets[gl_VertexID / 6];
    corner = corners[gl_VertexID % 6];
    vec4 center = ViewProjection * vec4(droplet.xyz, 1.0);
    gl_Position = center + vec4(corner * droplet.w / vec2(Right.x, Up.y), 0.0, 0.0);
}
