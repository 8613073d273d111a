#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float percent;
uniform int piece;
uniform float width;
uniform float height;
void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(color.rgb, color.a * (mod(floor(gl_FragCoord.y / (height / float(piece))), 2.0) == 0.0 ? step(gl_FragCoord.x, percent * width) : step(width - gl_FragCoord.x, percent * width)));
}
