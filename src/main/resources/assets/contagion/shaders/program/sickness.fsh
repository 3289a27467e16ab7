#version 150

uniform sampler2D DiffuseSampler;
uniform float Desaturation;
uniform float BlurAmount;
uniform float Wobble;
uniform float Phase;
uniform float TintStrength;
uniform float TintR;
uniform float TintG;
uniform float TintB;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

void main() {
    // Wavy offset, then a small cross blur, then grey and tint.
    vec2 uv = texCoord + Wobble * 0.006 * vec2(sin(Phase * 2.0 + texCoord.y * 12.0), cos(Phase * 1.7 + texCoord.x * 10.0));
    vec2 r = oneTexel * BlurAmount * 4.0;
    vec3 c = texture(DiffuseSampler, uv).rgb * 0.4;
    c += (texture(DiffuseSampler, uv + vec2(r.x, 0.0)).rgb + texture(DiffuseSampler, uv - vec2(r.x, 0.0)).rgb
        + texture(DiffuseSampler, uv + vec2(0.0, r.y)).rgb + texture(DiffuseSampler, uv - vec2(0.0, r.y)).rgb) * 0.15;
    float grey = dot(c, vec3(0.299, 0.587, 0.114));
    c = mix(c, vec3(grey), clamp(Desaturation, 0.0, 1.0));
    c = mix(c, c * vec3(TintR, TintG, TintB), clamp(TintStrength, 0.0, 1.0));
    fragColor = vec4(c, 1.0);
}
