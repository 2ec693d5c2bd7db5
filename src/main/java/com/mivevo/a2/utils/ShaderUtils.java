/*
 * Builds a linked OpenGL ES 2.0 program from two raw resources. The public method reads the vertex
 * and fragment source text, then the private overload compiles each shader with loadShader,
 * attaches both and links them, returning the program handle. At every stage failure is reported
 * by returning 0, which GL never uses as a valid name, so callers test the result against 0. Every
 * GLES20 call here needs a current GL context on the calling thread, so this is meant to run on
 * the GL thread.
 */
package com.mivevo.a2.utils;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.quadanex.robotsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils {

    private static final String TAG = "ShaderUtils";

    private ShaderUtils() {
    }

    /**
     * Both resources are read completely before any GL call, so a missing resource fails before
     * any shader object is created.
     */
    public static int createProgram(Resources res, int vertexId, int fragId) {
        String vertexSource = readStringFromInputStream(res.openRawResource(vertexId));
        String fragmentSource = readStringFromInputStream(res.openRawResource(fragId));
        return createProgram(vertexSource, fragmentSource);
    }

    /**
     * Returns at the first stage that fails: a vertex compile error stops before the fragment
     * source is compiled, and a link error deletes the program.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGLError("Attach Vertex Shader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGLError("Attach Fragment Shader");
            GLES20.glLinkProgram(program);
            // glGetProgramiv writes its result through an array at an offset, so a one-element
            // array receives the link status.
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.e(TAG, "Could not link program:"
                        + GLES20.glGetProgramInfoLog(program));
                // The failed program is deleted and program is reset, so the method returns 0
                // rather than an unusable handle.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 is GL_FALSE; the info log is read before the shader is
            // deleted, because deletion discards it.
            if (compiled[0] == 0) {
                LogUtils.e(TAG, "Could not compile shader:" + shaderType);
                LogUtils.e(TAG, "GLES20 Error:" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Appends "\n" after every line that readLine returns, so "\r\n" endings become "\n" and
     * non-empty output always ends with a newline. An IOException is logged and the text read up
     * to that point is returned, which may be empty.
     */
    private static String readStringFromInputStream(InputStream content) {
        String result;
        StringBuilder builder = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader buffer = null;
        try {
            is = new InputStreamReader(content);
            buffer = new BufferedReader(is);
            String line;
            while ((line = buffer.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            LogUtils.e("readStringFromInputStream : ", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                LogUtils.e("readStringFromInputStream close : ", e);
            }
        }
        result = builder.toString();
        return result;
    }

    private static void checkGLError(String op) {
    }
}
