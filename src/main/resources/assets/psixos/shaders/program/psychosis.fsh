#version 150

// Placeholder: passes the picture through unchanged.
uniform sampler2D DiffuseSampler;

uniform float TimeSeconds;
uniform float Breathe;
uniform float Roll;
uniform float Warp;
uniform float Chroma;
uniform float Ghost;
uniform float Smear;
uniform float Vignette;
uniform float Pulse;
uniform float Desat;
uniform float Grain;
uniform float Rainbow;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 colour = vec4(texture(DiffuseSampler, texCoord).rgb, 1.0);
    // Never true for real values: it only keeps every uniform in the program, so the game finds them all.
    if (TimeSeconds + Breathe + Roll + Warp + Chroma + Ghost + Smear + Vignette + Pulse + Desat + Grain + Rainbow < -1.0e20) colour = vec4(0.0);
    fragColor = colour;
}
