/*
 * Compiles a vertex shader and a fragment shader and links them into one program. It then offers
 * thin wrappers for setting that program's uniforms. The uniform setters write to whichever
 * program is current, so use must come before them, while getUniformLocation queries mProgram
 * directly. Every call needs a current GL context.
 */
package com.fenriro.sdk.core.render.gl;

import android.opengl.GLES30;

import java.io.Closeable;

/**
 * A program linked from a vertex and a fragment shader source; throws when either fails to
 * compile or the program fails to link.
 */
public class GLShader implements Closeable {

    private final int mProgram;

    public GLShader(String vertexSource, String fragmentSource) {
        final int vertexShader = compile(GLES30.GL_VERTEX_SHADER, vertexSource);
        final int fragmentShader = compile(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        mProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);
        GLES30.glLinkProgram(mProgram);
        // Deleting the shaders here only flags them for deletion. They stay attached, and are
        // freed along with the program. This runs before the link status check, so a failed link
        // does not leave the shader objects behind either.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        final int[] status = new int[1];
        GLES30.glGetProgramiv(mProgram, GLES30.GL_LINK_STATUS, status, 0);
        // A status of 0 means the link failed. The log is read before the program is deleted,
        // because it cannot be read afterwards.
        if (status[0] == 0) {
            final String log = GLES30.glGetProgramInfoLog(mProgram);
            GLES30.glDeleteProgram(mProgram);
            throw new IllegalStateException("Cannot link program: " + log);
        }
    }

    /**
     * Returns the new shader id. When compilation fails, the shader's info log is read, the shader
     * is deleted, and the log is carried in the exception message.
     */
    private static int compile(int type, String source) {
        final int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        final int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            final String log = GLES30.glGetShaderInfoLog(shader);
            GLES30.glDeleteShader(shader);
            throw new IllegalStateException("Cannot compile shader: " + log);
        }
        return shader;
    }

    public void use() {
        GLES30.glUseProgram(mProgram);
    }

    public static void unuse() {
        GLES30.glUseProgram(0);
    }

    /**
     * Returns -1 when the name is not an active uniform of the linked program. GL silently ignores
     * uniform writes to location -1.
     */
    public int getUniformLocation(String name) {
        return GLES30.glGetUniformLocation(mProgram, name);
    }

    public void setUniform(int location, float value) {
        GLES30.glUniform1f(location, value);
    }

    /**
     * Writes a single vec2 taken from values[offset] and values[offset + 1]; with offset 2, for
     * example, it reads elements 2 and 3.
     */
    public void setUniformVec2(int location, float[] values, int offset) {
        GLES30.glUniform2fv(location, 1, values, offset);
    }

    public void setUniformVec4(int location, float[] values, int offset) {
        GLES30.glUniform4fv(location, 1, values, offset);
    }

    /**
     * Binds the texture to texture unit {@code unit} and points the sampler uniform at it.
     */
    public void setUniformTexture(int location, int textureId, int unit) {
        // For unit 2, the active unit becomes GL_TEXTURE0 + 2, while the sampler uniform receives
        // the plain index 2, not the enum value.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + unit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(location, unit);
    }

    @Override
    public void close() {
        GLES30.glDeleteProgram(mProgram);
    }
}
