#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_lightmap;
uniform vec4 ambientColor;
uniform float light_intensity;
uniform vec2 resolution;

// Sprite colour darkened by the ambient colour and brightened by the light map.
void main() {
	vec4 c = texture2D(u_texture, v_texCoords) * v_color;
	vec4 l = texture2D(u_lightmap, gl_FragCoord.xy / resolution);
	vec3 lit = ambientColor.rgb * ambientColor.a + l.rgb * l.a * light_intensity;
	gl_FragColor = vec4(c.rgb * min(lit, vec3(1.0)), c.a);
}
