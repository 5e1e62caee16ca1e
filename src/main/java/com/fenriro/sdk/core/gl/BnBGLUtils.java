package com.fenriro.sdk.core.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Size;

import com.fenriro.sdk.core.ext.SdkLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The SDK's GLES helpers: programs, textures, buffers, samplers and framebuffer binding.
 * Every call must run on a thread with a current EGL context.
 */
public final class BnBGLUtils {

    private static final String TAG = "BnBGLUtils";

    private BnBGLUtils() {
    }

    public static int getGlError(String op) {
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            SdkLogger.INSTANCE.error(TAG, op + ": glError 0x" + Integer.toHexString(error), null);
        }
        return error;
    }

    public static void checkGlError(String op) {
        final int error = getGlError(op);
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkGlErrorNoException(String op) {
        getGlError(op);
    }

    public static float[] getIdentityMatrix() {
        final float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    private static int loadShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("glCreateShader failed for type " + type);
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            final String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    public static int loadProgram(String vertexShader, String fragmentShader) {
        final int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        final int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        final int program = GLES20.glCreateProgram();
        if (program == 0) {
            throw new RuntimeException("glCreateProgram failed");
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        final int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            final String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    public static void deletePrograms(int... programs) {
        for (int program : programs) {
            GLES20.glDeleteProgram(program);
        }
    }

    public static void deleteTextures(int... textures) {
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public static void deleteBuffers(int... buffers) {
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }

    public static void deleteVertexArrays(int... arrays) {
        GLES30.glDeleteVertexArrays(arrays.length, arrays, 0);
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public static void loadBufferData(int buffer, float[] data) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * 4, createFloatBuffer(data), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static int setupFloatBuffer(float[] data) {
        final int[] buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        loadBufferData(buffer[0], data);
        return buffer[0];
    }

    /**
     * Index 0 holds the positions, index 1 the texture coordinates.
     */
    public static int[] setupVertexTextureBuffers(float[] vertices, float[] textureUV) {
        final int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        loadBufferData(buffers[0], vertices);
        loadBufferData(buffers[1], textureUV);
        return buffers;
    }

    /** Three floats a vertex. */
    public static void setupVertexAttrib(int vbo, int location) {
        setupAttrib(vbo, location, 3);
    }

    /** Two floats a texture coordinate. */
    public static void setupTextureAttrib(int vbo, int location) {
        setupAttrib(vbo, location, 2);
    }

    private static void setupAttrib(int vbo, int location, int size) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, size * 4, 0);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void disableVertexAttrib(int... locations) {
        for (int location : locations) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    public static void setupSampler(int unit, int location, int texture, boolean external) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(location, unit);
    }

    public static void setupBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void frameViewportClear(int frameBuffer, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public static void bindFrameBuffer(Size size, RenderBuffer buffer) {
        frameViewportClear(buffer.getFrameBufferId(), size.getWidth(), size.getHeight());
    }

    public static void bindScreenFrameBuffer(Size size) {
        frameViewportClear(0, size.getWidth(), size.getHeight());
    }

    public static void bindScreenFrameBuffer(GlViewport viewport) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        viewport.setGLViewport();
    }

    private static int createTexture(int target) {
        final int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(target, texture[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return texture[0];
    }

    public static int makeTexture() {
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static int createTextureObject() {
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static int createExternalTextureObject() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Fills the array with new 2D texture names, one a plane (Y, U, V).
     */
    public static void makeYUVTextures(int[] textures) {
        for (int i = 0; i < textures.length; i++) {
            textures[i] = makeTexture();
        }
    }
}
