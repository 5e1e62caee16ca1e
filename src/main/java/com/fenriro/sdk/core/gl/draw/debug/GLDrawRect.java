/*
 * Fills a rectangle or any four-vertex strip with a solid opaque colour, using a minimal shader
 * whose only inputs are a position attribute, a vertex matrix and a colour uniform. The program is
 * compiled in a field initializer, so a GL context must be current when the object is constructed.
 */
package com.fenriro.sdk.core.gl.draw.debug;

import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.media.ReleasableObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLDrawRect implements ReleasableObject {
    static private final String SHADER_VEC =
            "   attribute vec2 a_position;                                     \n" +
            "  uniform mat4 uVertexMatrix;                                    \n" +
            "  void main()                                                    \n" +
            "  {                                                              \n" +
            "     gl_Position =  uVertexMatrix * vec4(a_position, 0.0, 1.0);  \n" +
            "  }                                                              \n";

    static private final String SHADER_FRAG =
            "   precision mediump float;                             \n" +
            "  uniform vec4 uColor;                                 \n" +
            "  void main()                                          \n" +
            "  {                                                    \n" +
            "     gl_FragColor = uColor;                            \n" +
            "  }                                                    \n";

    /**
     * Field initializers run before the constructor body, so the checkGlError call there reports
     * errors from this load.
     */
    private final int mProgramHandle = BnBGLUtils.loadProgram(SHADER_VEC, SHADER_FRAG);
    private final int mAttributePosition;
    private final int mUniformColor;
    private final int mUniformVertexMatrix;
    /**
     * Direct native-order storage for exactly four vertices of three floats, reused on each
     * draw(Rect) call.
     */
    private final FloatBuffer mVertexBuffer;

    public GLDrawRect() {
        BnBGLUtils.checkGlError("Load Program");
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "a_position");
        mUniformColor = GLES20.glGetUniformLocation(mProgramHandle, "uColor");
        mUniformVertexMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uVertexMatrix");
        mVertexBuffer = ByteBuffer.allocateDirect(12 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Writes the rect as a bottom-left, bottom-right, top-left, top-right strip; Rect(10, 20, 110,
     * 70) gives (10,70), (110,70), (10,20), (110,20). The coordinates are raw integers, so mtx
     * must map them into clip space.
     */
    public void draw(Rect rect, float[] mtx, int color) {
        ((Buffer) mVertexBuffer).rewind();
        mVertexBuffer.put(rect.left);
        mVertexBuffer.put(rect.bottom);
        mVertexBuffer.put(0.0f);

        mVertexBuffer.put(rect.right);
        mVertexBuffer.put(rect.bottom);
        mVertexBuffer.put(0.0f);

        mVertexBuffer.put(rect.left);
        mVertexBuffer.put(rect.top);
        mVertexBuffer.put(0.0f);

        mVertexBuffer.put(rect.right);
        mVertexBuffer.put(rect.top);
        mVertexBuffer.put(0.0f);
        ((Buffer) mVertexBuffer).rewind();
        draw(mVertexBuffer, mtx, color);
    }

    /**
     * Vertex buffer with 3 comp (x,y,z)
     * @param buffer is vertex buffer
     * @param mtx is OpenGL matrix
     * @param color is color
     */
    public void draw(FloatBuffer buffer, float[] mtx, int color) {
        GLES20.glUseProgram(mProgramHandle);

        // Reads from client memory at the buffer's position, not from a VBO; at least 12 floats
        // must remain there. The shader declares a_position as vec2, so only x and y reach
        // gl_Position.
        GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT, false, 3 * Float.BYTES, buffer);
        GLES20.glEnableVertexAttribArray(mAttributePosition);

        // Alpha in color is ignored and output alpha is always 1; 0xFF8000 gives r = 1, g ≈ 0.502,
        // b = 0.
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;

        GLES20.glUniform4f(mUniformColor, r, g, b, 1.f);

        // mtx needs 16 floats in column-major order starting at index 0, since transpose is false.
        GLES20.glUniformMatrix4fv(mUniformVertexMatrix, 1, false, mtx, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mAttributePosition);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glUseProgram(0);

    }

    @Override
    public void release() {
        // Deletes only the program; mVertexBuffer is a Java direct buffer, not a GL object.
        GLES20.glDeleteProgram(mProgramHandle);
    }
}
