// Original image with grain noise where the crop is transparent, the crop itself where opaque.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform sampler2D u_texture1; // original
uniform sampler2D u_texture2; // crop, premultiplied alpha
uniform float time;           // noise seed
uniform float noiseValue;     // noise cell size in pixels
varying vec2 v_texCoords;

// Pseudo-random value in [0, 1) for an integer cell.
float cellHash(vec2 cell) {
    vec2 p = mod(cell, 1024.0) + vec2(mod(time, 97.0), mod(time * 0.37, 89.0));
    return fract(sin(dot(p, vec2(0.1731, 0.4211)) * 91.7) * 5237.13);
}

void main() {
    vec4 original = texture2D(u_texture1, v_texCoords);
    vec4 crop = texture2D(u_texture2, v_texCoords);
    float n = cellHash(floor(gl_FragCoord.xy / noiseValue));
    vec3 noisy = clamp(original.rgb + (n - 0.5) * 0.6, 0.0, 1.0);
    gl_FragColor = vec4(noisy * (1.0 - crop.a) + crop.rgb, 1.0);
}
