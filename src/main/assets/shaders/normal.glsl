precision mediump float;

uniform sampler2D u_texture;
varying vec2 v_texCoords;

void main() {
    // Framebuffer texture row 0 is its bottom, bitmap textures' row 0 is the top: flip v.
    gl_FragColor = texture2D(u_texture, vec2(v_texCoords.x, 1.0 - v_texCoords.y));
}
