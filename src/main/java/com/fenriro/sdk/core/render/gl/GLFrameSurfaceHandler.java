/*
 * Uploads the vertices of a full-viewport quad to the GPU once, in the constructor, and records
 * their attribute layout in a vertex array object. Because that layout is stored in the vertex
 * array, draw only has to bind the array and draw four vertices. close frees the buffer and the
 * vertex array. Every call needs a current GLES 3.0 context on the calling thread.
 */
package com.fenriro.sdk.core.render.gl;

import android.opengl.GLES30;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad covering the whole viewport: positions at attribute 0 (vec3), texture coordinates at
 * attribute 1 (vec2), drawn as a triangle strip.
 */
public class GLFrameSurfaceHandler implements Closeable {

    private static final int FLOATS_PER_VERTEX = 5;
    private static final int VERTEX_COUNT = 4;
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, so the strip forms triangles
     * (0,1,2) and (1,2,3) over the whole square. v grows upward, so v = 0 lies on the bottom edge
     * of the viewport.
     */
    private static final float[] VERTICES = {
            // x, y, z, u, v
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    private final int mVertexArrayId;
    private final int mVertexBufferId;

    public GLFrameSurfaceHandler() {
        // glBufferData reads raw memory, so the data goes into a direct buffer in native byte
        // order: 20 floats × 4 bytes = 80 bytes. Rewinding to position 0 after put makes the
        // upload start at the first float.
        final FloatBuffer vertices = ByteBuffer.allocateDirect(VERTICES.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);

        final int[] ids = new int[1];
        GLES30.glGenVertexArrays(1, ids, 0);
        mVertexArrayId = ids[0];
        GLES30.glGenBuffers(1, ids, 0);
        mVertexBufferId = ids[0];

        GLES30.glBindVertexArray(mVertexArrayId);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVertexBufferId);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, VERTICES.length * Float.BYTES, vertices, GLES30.GL_STATIC_DRAW);
        // Each vertex is 5 floats = 20 bytes. Attribute 0 reads 3 floats from byte 0, and
        // attribute 1 reads 2 floats starting 12 bytes in, just after x, y and z.
        final int stride = FLOATS_PER_VERTEX * Float.BYTES;
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, stride, 0);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, stride, 3 * Float.BYTES);
        // The vertex array is unbound before the array buffer. Each attribute pointer already
        // captured the buffer it was set with, so clearing GL_ARRAY_BUFFER afterwards leaves the
        // recorded layout intact.
        GLES30.glBindVertexArray(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    public void draw() {
        GLES30.glBindVertexArray(mVertexArrayId);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);
        GLES30.glBindVertexArray(0);
    }

    @Override
    public void close() {
        GLES30.glDeleteBuffers(1, new int[]{mVertexBufferId}, 0);
        GLES30.glDeleteVertexArrays(1, new int[]{mVertexArrayId}, 0);
    }
}
