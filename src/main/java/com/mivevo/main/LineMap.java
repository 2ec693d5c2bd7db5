/*
 * Builds a dashed line as a GL triangle strip. A segment between two points is cut into
 * fixed-length steps, and each step becomes a four-vertex quad whose width comes from
 * GlobalView.mScreenResolution; the vertices are kept as x, y, z triples in a list. updateLineData
 * replaces the contents with one segment and updateLineData2 appends another, and both rebuild the
 * direct FloatBuffer from the list before returning, so drawMap can take its vertex count from the
 * list. drawMap needs a current GL context and uses the shader program and handles the caller
 * passes in.
 */
package com.mivevo.main;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class LineMap extends BaseMap{

    private static final String TAG = "RobotM/DoorLine";
    private static final float WIDTH = 4.4f;
    private static final float TOUCH_SIZE = 0.02f;  //触摸点误差
    private static final float MAX_TOUCH = 0.012f;  //最大触摸点
    private static final float D_POINT_Z = 0.2f;
    private static final float D_LINE_Z = 1.0f;
    private static final float D_BLUE_POINT_Z = 0.4f;
    private static final float D_BLUE_LINE_Z = 0.8f;

    private float mBluePointX,mBluePointY;
    /**
     * Flat list of boxed Floats, three per vertex (x, y, z) and four vertices per dash step; only
     * resetMap clears it.
     */
    private ArrayList mBluePositionList ;
    private FloatBuffer mBluePositionBuffer;

    /**
     * Recomputed from the screen resolution on every addBluePositionList call, so the initial 0.01
     * is overwritten before any use.
     */
    private float mStep = 0.01f;//线段插值


    public LineMap(Context context) {
        super(context);
        mBluePositionList = new ArrayList();
    }

    @Override
    public void resetMap() {
        mBluePositionList.clear();
        // Rebuilding here leaves an empty buffer that matches the empty list, and drawMap then
        // returns early.
        updateBlueLineBuffer();
    }

    public void updateLineData(float x1,float y1,float x2,float y2,float angle){
        Log.i(TAG, "updateDoorLine: x1: "+ x1 +" ,y1: "+y1 +" , x2: " + x2 +" , y2: "+y2);
        resetMap();
        addBluePositionList(x1,y1,x2,y2,angle);
        updateBlueLineBuffer();
    }

    public void updateLineData2(float x1,float y1,float x2,float y2,float angle){
        Log.i(TAG, "updateDoorLine: x1: "+ x1 +" ,y1: "+y1 +" , x2: " + x2 +" , y2: "+y2);
        addBluePositionList(x1,y1,x2,y2,angle);
        updateBlueLineBuffer();
    }

    /**
     * Walks from (x1, y1) toward (x2, y2) in steps of mStep along the unit direction and emits one
     * quad per step. The branches, chosen by the order of x1 against x2 and y1 against y2, compute
     * each step's endpoints along the line and stop or clamp when a step would pass the far end. A
     * zero-length segment gives count 0 and adds nothing.
     */
    private void addBluePositionList(float x1, float y1, float x2, float y2, float angle) {
        float x = x2-x1;
        float y = y2-y1;

        float z = (float)Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
        // Example: with mScreenResolution 0.01, each step is 0.036 long and the quad half-width
        // set in addBluePositionListStep is 0.00704.
        mStep = GlobalView.mScreenResolution * 3.6f;
        float xInc = x/z;
        float yInc = y/z;
        Log.i(TAG, "addBluePositionListx:------->>> x1 : "+ x1 + " , y1 :  "+ y1 +" ,x2 : "+x2 +" ,y2: "+y2 +" , "+GlobalView.mScreenResolution );
        Log.i(TAG, "addBluePositionListdistance: --->>> distance : "+z + " ,count " +Math.round(z/mStep));
        // Rounds down to the whole steps that fit. A length of 0.1 with step 0.036 gives ceil 3,
        // and 3 × 0.036 = 0.108 exceeds 0.1, so count becomes 2 and the last 0.028 is not drawn.
        int count =  (int) Math.ceil(z/mStep);
        if(count*mStep>z){
            count = count -1;
        }
        for(int i = 0;i<count;i++){
            float start = mStep*i;
            float end = mStep*(i+1);
            //虚线：偶数段使用传入的z值，奇数段使用2.0
            float dangle = i%2==0 ? angle : 2.0f;
            if(x1<x2) {
                if(end*xInc+x1>x2){
                    end = x;
                }
                if(y1<y2){
                    addBluePositionListStep(x1+start*xInc , start*yInc+y1, x1+end*xInc, end*yInc+y1,dangle);
                }else{
                    float yDec = (y1 - y2)/z;
                    float ystart = y1 - start*yDec;
                    if(ystart<y2){
                        break;
                    }
                    float yend = y1 - yDec*end;
                    if(yend<y2){
                        break;
                    }
                    addBluePositionListStep(x1+start*xInc , ystart, x1+end*xInc, yend,dangle);
                }
            }else if(x1 == x2){
                if(y1<y2){
                    addBluePositionListStep(x1,i*mStep+y1,x1,mStep*(i+1)+y1,dangle);
                }else{
                    addBluePositionListStep(x1,i*mStep+y2,x1,mStep*(i+1)+y2,dangle);
                }
            }else{
                float xDiff = x1 - x2;
                float xDec = xDiff/z;
                float xStart = x1 - start*xDec;
                if(xStart<x2){
                    end = xDiff;
                }
                if(y1>y2){
                    float yDec = (y1 - y2)/z;
                    addBluePositionListStep(xStart , y1 - start*yDec, x1 - xDec*end, y1 - end*yDec,dangle);
                }else{
                    addBluePositionListStep(xStart , y1 + start*yInc, x1 - xDec*end, y1 + end*yInc,dangle);
                }
            }
        }
    }

    /**
     * Offsets both endpoints by half-width r = 0.704 × mScreenResolution along the normal (−dy,
     * dx)/length, emitting P1+n, P1−n, P2+n, P2−n; in a triangle strip these four vertices form
     * two triangles covering the dash rectangle. Example: from (0,0) to (0,1) with r 0.01, the x
     * values at both ends are −0.01 and +0.01.
     */
    private void addBluePositionListStep(float x1, float y1, float x2, float y2, float angle) {
        float mX = x2 - x1;
        float mY = y2 - y1;
        float mDistance = (float) Math.sqrt(Math.pow(mX, 2) + Math.pow(mY, 2));
        float mDradis = GlobalView.mScreenResolution * 0.704f;
        float xAdd = (mY / mDistance) * mDradis;
        float yAdd = mDradis * (mX / mDistance);
        //x1 -
        mBluePositionList.add(x1 - xAdd);
        //y1
        mBluePositionList.add(y1 + yAdd);
        mBluePositionList.add(angle);
        //x1+
        mBluePositionList.add(x1 + xAdd);
        //y1
        mBluePositionList.add(y1 - yAdd);
        mBluePositionList.add(angle);

        //x2-
        mBluePositionList.add(x2 - xAdd);
        //y2
        mBluePositionList.add(y2 + yAdd);
        mBluePositionList.add(angle);
        //x2+
        mBluePositionList.add(x2 + xAdd);
        //y2
        mBluePositionList.add(y2 - yAdd);
        mBluePositionList.add(angle);
    }

    /**
     * Copies the boxed list into a direct buffer in native byte order, the form passed to
     * glVertexAttribPointer; the whole buffer is rebuilt on every call, so its cost grows with the
     * list.
     */
    public void updateBlueLineBuffer() {
        float[] mBluePositionArray = new float[mBluePositionList.size()];
        for (int i = 0; i < mBluePositionList.size(); i++) {
            mBluePositionArray[i] = (float) mBluePositionList.get(i);
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(mBluePositionArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());       //nativeOrder指明缓冲区采用本机字节顺序
        mBluePositionBuffer = vbb.asFloatBuffer();
        mBluePositionBuffer.put(mBluePositionArray); //将数组数据放置到缓冲buffer里面
        mBluePositionBuffer.position(0);          //每次读取buffer前调用position(0)；
    }

    public void drawMap(float[] mvpMatrix, int mProgram, int mMatrixHandler, int mPositionHandle, int mSizeHandler, float scale) {
        // With one vertex or none there is nothing to draw. The count comes from the list, which
        // stays in step with the buffer because every public change rebuilds it.
        if((mBluePositionList.size()/3)<=1){
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends the way premultiplied-alpha colours need.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(mProgram);
        //将最终变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(mMatrixHandler, 1, false, mvpMatrix, 0);
        //将顶点数据传入shader程序
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
                0, mBluePositionBuffer);
        //绘制直线
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (mBluePositionList.size() / 3));
        GLES20.glDisableVertexAttribArray(mPositionHandle);          //关闭vbo
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
