/*
 * Builds a GLES20 program from vertex and fragment shader text stored as raw resources. The public
 * createProgram reads both resources into strings, loadShader compiles each, and the private
 * createProgram attaches and links them. Every failure is logged and turned into 0, so callers
 * must treat 0 as no program. All GL calls need a current GL context.
 */
package com.mivevo.crl200gd.map;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.quadanex.robotsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 着色器相关的工具类
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    private ShaderUtils() {
    }

    /**
     * 根据资源id，从Resources中拿到原始的shader文本字符串
     */
    public static int createProgram(Resources r, int vertexShaderId, int fragmentShaderId) {
        // openRawResource throws Resources.NotFoundException for an unknown id, while an IO error
        // during reading yields whatever text was read before it.
        String vertexShaderCode = readStringFromInputStream(r.openRawResource(vertexShaderId));
        String fragmentShaderCode = readStringFromInputStream(r.openRawResource(fragmentShaderId));
        return createProgram(vertexShaderCode, fragmentShaderCode);
    }

    /**
     * 将顶点着色器以及片元着色器进行链接，返回program id,也就是程序id
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        // 一步，将两个shader加载
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // Stops at the first shader that fails to compile, returning 0 before any program is
        // created.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            //往program中添加顶点着色器和片元着色器
            GLES20.glAttachShader(program, vertexShader);
            checkGLError("Attach Vertex Shader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGLError("Attach Fragment Shader");
            //将这两个shader连接到一个 OpenGL ES 2.0 程序中
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            //检测它们是否能成功连接
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On link failure the program's info log is written out and the program deleted, so
            // callers never receive a half-built id.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.e(TAG, "Could not link program:" + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * 加载shader，一共两种(FRAGMENT_SHADER )片元着色器 (VERTEX_SHADER ) 顶点着色器
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A zero status means compilation failed; the shader type constant and GL info log are
            // logged, and the shader is deleted before 0 is returned.
            if (compiled[0] == 0) {
                LogUtils.e(TAG, "Could not compile shader:" + shaderType);
                LogUtils.e(TAG, "GLES20 Error:" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    private static void checkGLError(String op) {
    }

    /**
     * readLine strips line endings, so a newline is appended after each line; without it a //
     * comment in the shader would hide all text after it. Uses the platform default charset.
     */
    private static String readStringFromInputStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        BufferedReader response = null;
        StringBuilder mStrBuilder = new StringBuilder("");
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            response = new BufferedReader(inputStreamReader);
            String readLine;
            while ((readLine = response.readLine()) != null) {
                //shader语句之间都有\n
                mStrBuilder.append(readLine).append("\n");

            }

        } catch (IOException e) {
            LogUtils.e("readStringFromInputStream : ", e);
        } finally {
            try {
                // Closing the InputStreamReader also closes the resource stream, so the later
                // BufferedReader close has nothing left to release.
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                LogUtils.e("readStringFromInputStream close : ", e);
            }
        }
        return mStrBuilder.toString();
    }
}
