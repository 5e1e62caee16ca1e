/*
 * Rasterizes a string into a one-byte-per-pixel glyph mask on the CPU and uploads it as a texture.
 * It then runs two GLES 3.0 passes: "backlight.frag" draws into an intermediate framebuffer sized
 * to 90% of the output, and "simple_text.frag" applies the colors, gradients and shadows into a
 * full-size output framebuffer. The RGBA result is then read back into a new buffer. Intermediate
 * and output textures are rebuilt only when the requested size changes, shaders are compiled on
 * first use and cached, and close() releases all of these GL objects.
 */
package com.fenriro.sdk.core.render.text;

import android.content.res.AssetManager;
import android.opengl.GLES30;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.render.common.CorePixelBuffer;
import com.fenriro.sdk.core.render.common.PixelBufferFormat;
import com.fenriro.sdk.core.render.gl.GLFrameBuffer;
import com.fenriro.sdk.core.render.gl.GLFrameSurfaceHandler;
import com.fenriro.sdk.core.render.gl.GLShader;
import com.fenriro.sdk.core.render.gl.GLTexture;
import com.fenriro.sdk.core.ui.TextOnVideoAlignment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Bidi;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextRenderer implements Closeable {

    private static final String TAG = "TextRenderer";

    /**
     * Because this is true, text detected as right-to-left always replaces the caller's alignment
     * with END.
     */
    private static final boolean SUPPORTS_RTL = true;

    private final AssetManager mAssetManager;
    private final GLFrameSurfaceHandler mFrameSurfaceHandler;
    private final GLFrameBuffer mIntermediateFrameBuffer;
    private final GLFrameBuffer mOutputFrameBuffer;

    /**
     * Cache of compiled programs keyed by fragment asset name; getShader fills it and close()
     * closes every entry and empties it.
     */
    private final HashMap<String, GLShader> mShaders = new HashMap<>();

    private GLTexture mTextTexture;
    private GLTexture mIntermediateTexture;
    private GLTexture mOutputTexture;
    /**
     * Size of the current output textures; starting at 0 makes the first draw with any nonzero
     * dimension allocate them.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Wall-clock timings of the most recent draw, in milliseconds, exposed by the getters below.
     */
    private long mLastDrawMillis = 0;
    private long mLastReadPixelsMillis = 0;
    private long mLastRenderMillis = 0;

    public TextRenderer(AssetManager assetManager) {
        mAssetManager = assetManager;
        mTextTexture = new GLTexture();
        mIntermediateTexture = new GLTexture();
        mOutputTexture = new GLTexture();
        mIntermediateFrameBuffer = new GLFrameBuffer();
        mOutputFrameBuffer = new GLFrameBuffer();
        mFrameSurfaceHandler = new GLFrameSurfaceHandler();
    }

    /**
     * Returns a newly allocated RGBA buffer of width x height; scale multiplies the scale factor
     * reported by the text rasterizer, which sizes the stroke radii and the over-text stroke
     * offset.
     */
    public CorePixelBuffer draw(
        String text,
        Buffer fontBuffer,
        int width,
        int height,
        TextOnVideoAlignment textAlignment,
        TextRenderSettings textRenderSettings,
        float scale
    ) {
        // RIGHT_TO_LEFT is chosen only when isRTL sees both a right-to-left default locale and
        // wholly right-to-left text.
        final TextImageUtils.TextDirection direction = isRTL(text)
            ? TextImageUtils.TextDirection.RIGHT_TO_LEFT
            : TextImageUtils.TextDirection.LEFT_TO_RIGHT;

        final TextOnVideoAlignment alignmentTextStart = (direction == TextImageUtils.TextDirection.RIGHT_TO_LEFT
                && SUPPORTS_RTL)
                ? TextOnVideoAlignment.END
                : textAlignment;
        SdkLogger.INSTANCE.debug(TAG, "Render text = " + text + ", direction = " + direction + ", alignment = " + alignmentTextStart);
        long startMillis = System.currentTimeMillis();
        // The glyph mask uses 90% of each dimension, e.g. 1920x1080 gives 1728x972.
        int paddedWidth = (int) ((float) width * 0.90f);
        int paddedHeight = (int) ((float) height * 0.90f);

        // Row stride rounded up to a multiple of 8 bytes
        int padding = (paddedWidth + 7) & ~7;
        // The RED format stores one byte per pixel, so the buffer holds stride times rows bytes;
        // e.g. width 1000 gives paddedWidth 900 and stride (900+7)&~7 = 904.
        ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(padding * paddedHeight);
        CorePixelBuffer paddedTextPixelBuffer = new CorePixelBuffer(nativeBuffer, paddedWidth, paddedHeight, padding, PixelBufferFormat.RED);

        // makeTextTexture writes the glyph mask into the buffer and returns a scale factor; it is
        // divided by 170 and multiplied by the caller's scale, e.g. 340 with scale 1.5 gives 3.0.
        float textScale = TextImageUtils.INSTANCE.makeTextTexture(fontBuffer, text, paddedTextPixelBuffer.getBuffer(), paddedTextPixelBuffer.getWidth(),
                paddedTextPixelBuffer.getHeight(), paddedTextPixelBuffer.getBytesPerRow(), alignmentTextStart, direction);
        textScale = (textScale / 170) * scale;

        long afterTextTextureMillis = System.currentTimeMillis();
        // Only the intermediate and output targets depend on the requested size, so they are
        // reallocated and reattached only when width or height differs from the last call.
        if ((mWidth != width) || (mHeight != height)) {
            mWidth = width;
            mHeight = height;

            // Old textures are closed before new ones replace them, so their GL storage is
            // released rather than orphaned.
            mTextTexture.close();
            mIntermediateTexture.close();
            mOutputTexture.close();

            mTextTexture = new GLTexture();
            mIntermediateTexture = new GLTexture();
            mOutputTexture = new GLTexture();

            mIntermediateTexture.bind();
            mIntermediateTexture.setStorage(paddedWidth, paddedHeight, 4);
            mIntermediateFrameBuffer.bind();
            mIntermediateFrameBuffer.clearAttachments();
            mIntermediateFrameBuffer.attachTexture(mIntermediateTexture.getTextureId(), 0);

            mOutputTexture.bind();
            mOutputTexture.setStorage(mWidth, mHeight, 4);
            mOutputFrameBuffer.bind();
            mOutputFrameBuffer.clearAttachments();
            mOutputFrameBuffer.attachTexture(mOutputTexture.getTextureId(), 0);

            // Unbinding leaves later bind calls starting from a neutral texture and framebuffer
            // state.
            GLTexture.unbind();
            GLFrameBuffer.unbind();
        }

        // The text texture gets storage and pixel data on every call because the glyph mask is
        // regenerated for each string.
        mTextTexture.bind();
        mTextTexture.setStorage(paddedTextPixelBuffer.getWidth(), paddedTextPixelBuffer.getHeight(), paddedTextPixelBuffer.getFormat().getNumberOfChannels());
        mTextTexture.setImageData(paddedTextPixelBuffer);
        GLTexture.unbind();

        GLES30.glDisable(GLES30.GL_CULL_FACE);
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glEnable(GLES30.GL_BLEND);
        // Color uses premultiplied-alpha blending and alpha keeps the source value; with targets
        // cleared to transparent, each pass's output equals the shader result.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ZERO);
        GLES30.glDepthMask(false);

        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        {
            // One texel step of the padded texture, so the shader can offset samples by whole
            // pixels when building strokes.
            float[] pixelStep = {1.0f / paddedWidth, 1.0f / paddedHeight};
            // Counter for the next free texture unit; s_tex is the only texture, so it takes unit
            // 0.
            int[] intermediateTexturePosition = {0};
            GLES30.glViewport(0, 0, paddedWidth, paddedHeight);
            mIntermediateFrameBuffer.bind();
            GLShader shader = getShader("backlight.frag");
            shader.use();
            int loc;
            loc = shader.getUniformLocation("stroke1_radius");
            // Stroke radii are scaled by the same 0.9 factor used for the padded size and by
            // textScale, so strokes follow the rendered glyph size.
            shader.setUniform(loc, textRenderSettings.getStroke1Radius() * 0.9f * textScale);
            loc = shader.getUniformLocation("stroke2_radius");
            shader.setUniform(loc, textRenderSettings.getStroke2Radius() * 0.9f * textScale);
            loc = shader.getUniformLocation("pixel_step");
            shader.setUniformVec2(loc, pixelStep, 0);

            loc = shader.getUniformLocation("s_tex");
            shader.setUniformTexture(loc, mTextTexture.getTextureId(), intermediateTexturePosition[0]++);

            // Clearing to transparent black removes the previous call's contents before the pass
            // draws.
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            mFrameSurfaceHandler.draw();
            GLShader.unuse();
            GLFrameBuffer.unbind();
        }

        {
            // Second pass reads the intermediate texture on unit 0 and renders at the full output
            // size.
            float[] pixelStep = {1.0f / (float) width, 1.0f / (float) height};
            int[] outputTexturePosition = {0};
            GLES30.glViewport(0, 0, mWidth, mHeight);

            mOutputFrameBuffer.bind();
            GLShader shader = getShader("simple_text.frag");
            shader.use();
            int loc;
            loc = shader.getUniformLocation("s_tex");
            shader.setUniformTexture(loc, mIntermediateTexture.getTextureId(), outputTexturePosition[0]++);
            loc = shader.getUniformLocation("stroke1_color");
            shader.setUniformVec4(loc, textRenderSettings.getStroke1Color().getComponents(), 0);
            loc = shader.getUniformLocation("stroke2_color");
            shader.setUniformVec4(loc, textRenderSettings.getStroke2Color().getComponents(), 0);
            loc = shader.getUniformLocation("background_color");
            shader.setUniformVec4(loc, textRenderSettings.getBackgroundColor().getComponents(), 0);
            loc = shader.getUniformLocation("text_color_up");
            shader.setUniformVec4(loc, textRenderSettings.getTextColorUp().getComponents(), 0);
            loc = shader.getUniformLocation("text_color_down");
            shader.setUniformVec4(loc, textRenderSettings.getTextColorDown().getComponents(), 0);
            loc = shader.getUniformLocation("shadow1_color");
            shader.setUniformVec4(loc, textRenderSettings.getShadow1Color().getComponents(), 0);
            loc = shader.getUniformLocation("shadow1_params");
            shader.setUniformVec4(loc, textRenderSettings.getShadow1Params().vec4(), 0);
            loc = shader.getUniformLocation("shadow2_color");
            shader.setUniformVec4(loc, textRenderSettings.getShadow2Color().getComponents(), 0);
            loc = shader.getUniformLocation("shadow2_params");
            shader.setUniformVec4(loc, textRenderSettings.getShadow2Params().vec4(), 0);
            loc = shader.getUniformLocation("stroke1_over_text_color");
            shader.setUniformVec4(loc, textRenderSettings.getStroke1OverTextColor().getComponents(), 0);
            loc = shader.getUniformLocation("pixel_step");

            shader.setUniformVec2(loc, pixelStep, 0);
            loc = shader.getUniformLocation("text_gradient_indent");
            shader.setUniform(loc, textRenderSettings.getTextGradientIndent());
            loc = shader.getUniformLocation("stroke1_over_text_angle_rad");
            shader.setUniform(loc, textRenderSettings.getStroke1OverTextAngleRad());
            loc = shader.getUniformLocation("stroke1_over_text_dist");
            // Only the over-text stroke distance is multiplied by textScale; the colors, gradient
            // indent, angle and shadow parameters are passed through as given.
            shader.setUniform(loc, textRenderSettings.getStroke1OverTextDist() * textScale);

            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            mFrameSurfaceHandler.draw();
            GLShader.unuse();
            GLFrameBuffer.unbind();
        }

        long afterRenderMillis = System.currentTimeMillis();
        // Render time covers the GL uploads and both passes, from after CPU rasterization until
        // before readback.
        mLastRenderMillis = afterRenderMillis - afterTextTextureMillis;
        // Four bytes per RGBA pixel, e.g. 1920x1080 needs 8,294,400 bytes.
        ByteBuffer readBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        CorePixelBuffer pixelBuffer = new CorePixelBuffer(readBuffer, mWidth, mHeight, 0, PixelBufferFormat.RGBA);

        mOutputFrameBuffer.readPixels(pixelBuffer, 0, 0);
        long afterReadPixelsMillis = System.currentTimeMillis();
        mLastReadPixelsMillis = afterReadPixelsMillis - afterRenderMillis;
        // Total time also includes the CPU text rasterization and the buffer allocations.
        mLastDrawMillis = afterReadPixelsMillis - startMillis;

        return pixelBuffer;
    }

    /**
     * Timing getters report the most recent draw and return 0 before the first one.
     */
    public long getLastDrawMillis() {
        return mLastDrawMillis;
    }

    public long getLastReadPixelsMillis() {
        return mLastReadPixelsMillis;
    }

    public long getLastRenderMillis() {
        return mLastRenderMillis;
    }

    @Override
    public void close() {
        mTextTexture.close();
        mIntermediateTexture.close();
        mOutputTexture.close();
        mIntermediateFrameBuffer.close();
        mOutputFrameBuffer.close();
        mFrameSurfaceHandler.close();

        for (Map.Entry<String, GLShader> shaderEntry : mShaders.entrySet()) {
            shaderEntry.getValue().close();
        }

        mShaders.clear();
    }

    /**
     * Returns the cached program for an asset name or builds one from an inline pass-through
     * vertex shader and the fragment source at assets/shaders/<path>.
     */
    private GLShader getShader(String path) {
        if (mShaders.containsKey(path))
            return mShaders.get(path);
        // The vertex stage forwards the position at attribute 0 and the texture coordinate at
        // attribute 1 unchanged, so the drawn geometry must already be in clip space.
        String vs = "#version 300 es\nprecision mediump float;\n" +
                "layout (location = 0) in vec3 aPosition;\n" +
                "layout (location = 1) in vec2 aTextureCoord;\n" +
                "out vec2 vTexCoord;\n" +
                "void main() {\n" +
                "  gl_Position = vec4(aPosition, 1.0);\n" +
                "  vTexCoord = aTextureCoord;\n" +
                "}\n";
        String fs = readFileFromAssets(mAssetManager, "shaders/" + path);
        GLShader shader = new GLShader(vs, fs);
        mShaders.put(path, shader);
        return shader;
    }

    /**
     * Reads UTF-8 text line by line and appends '\n' after each line, so CRLF endings become LF
     * and the result always ends with a newline.
     */
    private String readFile(final InputStream input) throws IOException {
        // available() is only used to size the builder and does not limit how much is read.
        final int sz = input.available();
        final StringBuilder builder = new StringBuilder(sz + 1);

        // Closing the reader in try-with-resources also closes the asset stream passed in.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));) {
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        }

        return builder.toString();
    }

    private String readFileFromAssets(AssetManager assetManager, String path) {
        try {
            return readFile(assetManager.open(path));
        } catch (IOException e) {
            // The IOException is rethrown unchecked, keeping only its message, so a missing shader
            // asset fails the draw.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns true only when the default locale lays out right-to-left and Bidi finds the whole
     * text right-to-left; a Hebrew string under an English locale, or mixed-direction text,
     * returns false.
     */
    private boolean isRTL(String text) {
        final boolean isRTFLayout = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        final Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        return isRTFLayout && bidi.isRightToLeft();
    }
}
