/*
 * Renders a tape-style distortion of the input texture. The vertex stage passes position and
 * texture coordinate straight through. In the fragment stage, main calls waves, which shifts every
 * horizontal row sideways using two layers of 2D simplex noise sampled at (scaled iTime, scaled
 * row y). Because the shift ignores x, each row moves as a whole. waves then blends in gray line
 * interference and re-samples green and blue at small offsets. main multiplies the result by a
 * per-pixel flicker factor from foam. TVFoamRenderer only hands the two shader sources and the
 * draw size to AdaptiveVisualEffectRenderer. The shader expects uniforms iTime and iChannel0.
 */
package com.fenriro.sdk.effects.ve.visual.tvfoam

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Each row's shift is noise squared times 0.25. Here noise is the part of a slow simplex wave
 * above 0.3, rescaled by 1/0.7, plus a faster small wave. A slow value of 0.65 gives 0.5 before
 * the small term, which shifts the row by 0.0625. Negative positions wrap with fract, so -0.1
 * samples 0.9. Gray interference is mixed in with weight noise·0.3. Green and blue take 70% from
 * samples offset by ±noise·0.01 and 30% from red. foam returns a value in [0, 1), so brightness
 * scales from 0.75 to just under 1.75 and changes as iTime changes.
 */
internal class TVFoamRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = """#version 300 es
   in vec4 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
      gl_Position = position;
      texCoordVarying = texCoord;
   }
""",
    fragment = """#version 300 es
    precision highp float;
    uniform float     iTime;                 // shader playback time (in seconds)
//    uniform float     iTimeDelta;          // render time (in seconds)
//    uniform int       iFrame;              // shader playback frame
//    uniform vec4      iDate;               // (year, month, day, time in seconds)

    in vec2 texCoordVarying;
    out vec4 frag_color;
    uniform sampler2D iChannel0;

    vec3 mod289(vec3 x) { return x - floor(x * (1.0 / 289.0)) * 289.0; }
    vec2 mod289(vec2 x) { return x - floor(x * (1.0 / 289.0)) * 289.0; }
    vec3 permute(vec3 x) { return mod289(((x*34.0)+1.0)*x); }

    float snoise(vec2 v)
    {
      const vec4 C = vec4(0.211324865405187,  // (3.0-sqrt(3.0))/6.0
                          0.366025403784439,  // 0.5*(sqrt(3.0)-1.0)
                         -0.577350269189626,  // -1.0 + 2.0 * C.x
                          0.024390243902439); // 1.0 / 41.0
    // First corner
      vec2 i  = floor(v + dot(v, C.yy) );
      vec2 x0 = v -   i + dot(i, C.xx);

    // Other corners
      vec2 i1;
      //i1.x = step( x0.y, x0.x ); // x0.x > x0.y ? 1.0 : 0.0
      //i1.y = 1.0 - i1.x;
      i1 = (x0.x > x0.y) ? vec2(1.0, 0.0) : vec2(0.0, 1.0);
      // x0 = x0 - 0.0 + 0.0 * C.xx ;
      // x1 = x0 - i1 + 1.0 * C.xx ;
      // x2 = x0 - 1.0 + 2.0 * C.xx ;
      vec4 x12 = x0.xyxy + C.xxzz;
      x12.xy -= i1;

    // Permutations
      i = mod289(i); // Avoid truncation effects in permutation
      vec3 p = permute( permute( i.y + vec3(0.0, i1.y, 1.0 )) + i.x + vec3(0.0, i1.x, 1.0 ));
      vec3 m = max(0.5 - vec3(dot(x0,x0), dot(x12.xy,x12.xy), dot(x12.zw,x12.zw)), 0.0);
      m = m*m ;
      m = m*m ;

    // Gradients: 41 points uniformly over a line, mapped onto a diamond.
    // The ring size 17*17 = 289 is close to a multiple of 41 (41*7 = 287)

      vec3 x = 2.0 * fract(p * C.www) - 1.0;
      vec3 h = abs(x) - 0.5;
      vec3 ox = floor(x + 0.5);
      vec3 a0 = x - ox;

    // Normalise gradients implicitly by scaling m
    // Approximation of: m *= inversesqrt( a0*a0 + h*h );
      m *= 1.79284291400159 - 0.85373472095314 * ( a0*a0 + h*h );

    // Compute final noise value at P
      vec3 g;
      g.x  = a0.x  * x0.x  + h.x  * x0.y;
      g.yz = a0.yz * x12.xz + h.yz * x12.yw;
      return 130.0 * dot(m, g);
    }

    float rand(vec2 co)
    {
       return fract(sin(dot(co.xy,vec2(12.9898,78.233))) * 43758.5453);
    }


    vec4 waves(in vec2 uv )
    {
        vec4 fragColor;

        float time = iTime * 2.0;

        // Create large, incidental noise waves
        float noise = max(0.0, snoise(vec2(time, uv.y * 0.3)) - 0.3) * (1.0 / 0.7);

        // Offset by smaller, constant noise waves
        noise = noise + (snoise(vec2(time*10.0, uv.y * 2.4)) - 0.5) * 0.15;

        // Apply the noise as x displacement for every line
        float xpos = uv.x - noise * noise * 0.25;
        if (xpos < 0.0)
        {
            xpos = fract(xpos);
        }

        fragColor = texture(iChannel0, vec2(xpos, uv.y));

        // Mix in some random interference for lines
        fragColor.rgb = mix(fragColor.rgb, vec3(rand(vec2(uv.y * time))), noise * 0.3).rgb;

        // Shift green/blue channels (using the red channel)
        fragColor.g = mix(fragColor.r, texture(iChannel0, vec2(xpos + noise * 0.01, uv.y)).g, 0.7);
        fragColor.b = mix(fragColor.r, texture(iChannel0, vec2(xpos - noise * 0.01, uv.y)).b, 0.7);

        return fragColor;
    }


    vec4 grayscale(in vec4 color, float factor)
    {
        vec3 gray = vec3(0.3, 0.59, 0.11);
        float col = dot(color.xyz, gray);
        return vec4(mix(color.xyz, vec3(col), factor), color.w);
    }

    vec4 color_shift(in vec2 uv)
    {
        float speed_multiplier = 2.0;
        float distance_multiplier = 0.001;

        float abberation = abs(sin(iTime * speed_multiplier)) * distance_multiplier;
           abberation += 0.002;

           vec4 fragColor;
        fragColor.r = texture(iChannel0, vec2(uv.x + abberation, uv.y)).r;
        fragColor.g = texture(iChannel0, vec2(uv.x - abberation, uv.y)).g;
        fragColor.b = texture(iChannel0, vec2(uv.x, uv.y)).b;
        fragColor.a = 1.0;

        return fragColor;
    }

    vec4 vhs_color_correction(in vec4 inColor)
    {
        float avg = grayscale(inColor, 1.0).r; // grayscale
        inColor.r *= abs(cos(avg));
        inColor.g *= abs(sin(avg));
        inColor.b *= abs(atan(avg) * sin(avg));
        return inColor + 0.3;
    }

    vec4 pixel(in vec2 uv)
    {
        return texture(iChannel0, uv);
    }


    float foam(in vec2 uv)
    {
        return fract(sin(fract(iTime) / 100.0 * dot(uv, vec2(12.9898, 78.233))) * 43758.5453123);
    }

    void main()
    {
        frag_color = waves(texCoordVarying) * abs(foam(texCoordVarying) + 0.75);
    }
""",
    videoSize = drawSize
)
