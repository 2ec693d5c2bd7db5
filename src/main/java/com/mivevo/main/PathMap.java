/*
 * Draws a travelled path as a ribbon plus a dot at each pose. Poses arrive as a list, as a packed
 * float byte array, or one at a time through processPose; they are scaled from map units to screen
 * units and passed to addPointList and addPositionList, which grow two lists of x, y, z vertices.
 * Each public update then rebuilds both direct FloatBuffers. The z value marks whether a pose is
 * flagged as updated, and an extra unflagged vertex is inserted where a flagged run starts.
 * createProgram must be called on the GL thread before drawMap, which draws the ribbon as a
 * triangle strip and the poses as GL points.
 */
package com.mivevo.main;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.R;
import com.mivevo.bean.HistoryPoseInfo;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.a2.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PathMap extends BaseMap {

    private static final String TAG = "PathMap";
    private static final int POINT_VERTEX = R.raw.map_vertex;
    private static final int POINT_FRAGMENT = R.raw.point_fragment;

    /**
     * Last point given to addPositionList. resetMap does not clear it, so the first pair after a
     * reset still takes its direction from the previous path's last point, or from (0,0) the first
     * time.
     */
    private float mPointX, mPointY;
    private ArrayList mPointList;
    private ArrayList mPositionList;
    private FloatBuffer mPointBuffer;
    private FloatBuffer mPositionBuffer;

    private float[] mMVPMatrix = new float[16];
    private int mPointProgram;
    private int mPointMatrixHandler;
    private int mPointPositionHandle;
    private int mPointSizeHandler;

    private static final float POINT_Z = 0.2f;
    private static final float LINE_Z = 0.4f;
    private static final float NONE_Z = 0.6F;
    private static final float WIDTH = 0.4f;
    /**
     * Flag state carried across addPose calls; updateHistoryPath uses its own local copy and
     * leaves this field unchanged.
     */
    private boolean mPreviousUpdate = false;


    public PathMap(Context context) {
        super(context);
        mPointList = new ArrayList();
        mPositionList = new ArrayList();
    }

    public void createProgram(){
        mPointProgram = ShaderUtils.createProgram(mContext.getResources(), POINT_VERTEX, POINT_FRAGMENT);
        mPointPositionHandle = GLES20.glGetAttribLocation(mPointProgram, "aPosition");
        mPointSizeHandler = GLES20.glGetUniformLocation(mPointProgram, "aPointSize");
        mPointMatrixHandler = GLES20.glGetUniformLocation(mPointProgram, "aMatrix");
    }

    @Override
    public void resetMap() {
        mPointList.clear();
        mPositionList.clear();
        updatePointBuffer();
        updateLineBuffer();
    }

    public void updateHistoryPath(List<HistoryPoseInfo> list){
        LogUtils.i(TAG,"updateHistoryPath -> list.size() : " + list.size());
        // The reset happens before the empty check, so an empty list still clears the drawn path.
        resetMap();

        if(list.size() == 0) return;

        boolean previousUpdate = false;
        boolean mateUpdate = false;

        float pointZ, lineZ;
        for(HistoryPoseInfo info : list){
            // mateUpdate is reassigned only on flagged entries. It is true for the first entry of
            // a flagged run, and because unflagged entries leave it unchanged, every unflagged
            // entry after a one-entry flagged run, up to the next flagged entry, also gets the
            // extra NONE_Z vertex.
            if(info.getUpdate() != 0){
                mateUpdate = !previousUpdate;
                previousUpdate = true;
                pointZ = POINT_Z;
                lineZ = LINE_Z;
            }else{
                previousUpdate = false;
                pointZ = NONE_Z;
                lineZ = NONE_Z;
            }
            // Pose units are scaled by GlobalView.mScreenResolution / mResolution. For example, a
            // pose x of 2.0 with screen resolution 0.01 and mResolution 0.05 maps to 0.4.
            float x = info.getPoseX() * GlobalView.mScreenResolution / mResolution;
            float y = info.getPoseY() * GlobalView.mScreenResolution / mResolution;
            // The extra NONE_Z vertex goes before the flagged one at the same position, so the
            // segment leading into this pose stays at NONE_Z and the z change happens at the pose
            // itself.
            if(mateUpdate){
                addPointList(x,y,NONE_Z);
                addPositionList(x,y,NONE_Z);
            }
            addPointList(x, y,pointZ);
            addPositionList(x, y,lineZ);
        }

        updatePointBuffer();
        updateLineBuffer();
    }

    /**
     * Reads the bytes as native-order float pairs x, y, and treats each pair as a flagged pose (z
     * 1). Null or empty input changes nothing. Trailing bytes beyond a multiple of 4 are skipped,
     * but an odd float count, such as 12 bytes, makes the last pair read past the end and throw
     * BufferUnderflowException.
     */
    public void updateHistoryCoverPose(byte[] bytes){
        if(bytes != null && bytes.length > 0 ){
            resetMap();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            byteBuffer.put(bytes).position(0);
            int length = bytes.length/4;
            LogUtils.i(TAG,"updateHistoryCoverPose size : " + length/2);
            float[] data = new float[]{0, 0, 1};
            for(int i = 0; i < length; i+=2){
                data[0] = byteBuffer.getFloat();
                data[1] = byteBuffer.getFloat();
                addPose(data);
            }
            updatePointBuffer();
            updateLineBuffer();
            LogUtils.i(TAG, "updateHistoryCoverPose end");
        }
    }

    /**
     * Unlike updateHistoryPath, mateUpdate starts false on every call, so only a flagged pose that
     * follows an unflagged one, or comes while mPreviousUpdate is false, gets the extra NONE_Z
     * vertex.
     */
    private void addPose(float[] data){
        boolean mateUpdate = false;
        LogUtils.i(TAG, "pose x : " + data[0] + ", y : " + data[1] + ", z : " + data[2]);
        float x = data[0] * GlobalView.mScreenResolution / mResolution;
        float y = data[1] * GlobalView.mScreenResolution / mResolution;
        float pointZ,lineZ;
        if(data[2] == 0f){
            mPreviousUpdate = false;
            pointZ = NONE_Z;
            lineZ = NONE_Z;
        }else{
            mateUpdate = !mPreviousUpdate;
            mPreviousUpdate = true;
            pointZ = POINT_Z;
            lineZ = LINE_Z;
        }
        if(mateUpdate){
            addPointList(x,y, NONE_Z);
            addPositionList(x,y,NONE_Z);
        }
        addPointList(x,y,pointZ);
        addPositionList(x,y,lineZ);
    }

    @Override
    public void processPose(float[] data) {
        addPose(data);
        updatePointBuffer();
        updateLineBuffer();
    }

    private void addPointList(float x, float y, float z) {
        mPointList.add(x);
        mPointList.add(y);
        mPointList.add(z);
    }

    private void updatePointBuffer() {
        float[] mPointArray = new float[mPointList.size()];
        for (int i = 0; i < mPointList.size(); i++) {
            mPointArray[i] = (float) mPointList.get(i);
        }

        ByteBuffer vbb = ByteBuffer.allocateDirect(mPointArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());       //nativeOrder指明缓冲区采用本机字节顺序
        mPointBuffer = vbb.asFloatBuffer();
        mPointBuffer.put(mPointArray);     //将数组数据放置到缓冲buffer里面
        mPointBuffer.position(0);          //每次读取buffer前调用position(0)；
    }

    /**
     * Each call after the first appends a pair at the previous point and then a pair at the new
     * point, both offset by half-width r = 0.46 × mScreenResolution along the new segment's
     * normal. Every segment is therefore its own quad, and the two pairs at a shared joint cover
     * the wedge between segments. Example: from (0,0) to (3,4) with r 0.46, the direction is (0.6,
     * 0.8), giving (2.632, 4.276) and (3.368, 3.724) at the new point.
     */
    private void addPositionList(float x, float y, float z) {
        float x1, y1, x2, y2;
        float xAdd = 0;
        float yAdd = 0;
        // A repeated point keeps xAdd and yAdd at 0, which avoids dividing by zero and places both
        // vertices on the point itself.
        if (x != mPointX || y != mPointY) {
            float mDistance;
            mDistance = (float) Math.sqrt(Math.pow(x - mPointX, 2) + Math.pow(y - mPointY, 2));
            xAdd = (x - mPointX) / mDistance;
            yAdd = (y - mPointY) / mDistance;
        }


        float mDradis = GlobalView.mScreenResolution * 0.46f;


        // The first pair has no previous point to start from, so only the new point's pair is
        // added.
        if (mPositionList.size() > 0) {
            //x1-
            mPositionList.add(mPointX - (mDradis * yAdd));
            //y1+
            mPositionList.add(mPointY + (mDradis * xAdd));
            mPositionList.add(z);

            //x1+
            mPositionList.add(mPointX + (mDradis * yAdd));
            //y1-
            mPositionList.add(mPointY - (mDradis * xAdd));
            mPositionList.add(z);
        }

        x1 = (x - (mDradis * yAdd));
        y1 = (y + (mDradis * xAdd));

        x2 = (x + (mDradis * yAdd));
        y2 = (y - (mDradis * xAdd));

        //x1-
        mPositionList.add(x1);
        //y1+
        mPositionList.add(y1);
        mPositionList.add(z);

        //x1+
        mPositionList.add(x2);
        //y1-
        mPositionList.add(y2);
        mPositionList.add(z);

        mPointX = x;
        mPointY = y;
    }

    public void updateLineBuffer() {
        float[] mPositionArray = new float[mPositionList.size()];
        for (int i = 0; i < mPositionList.size(); i++) {
            mPositionArray[i] = (float) mPositionList.get(i);
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(mPositionArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());       //nativeOrder指明缓冲区采用本机字节顺序
        mPositionBuffer = vbb.asFloatBuffer();
        mPositionBuffer.put(mPositionArray); //将数组数据放置到缓冲buffer里面
        mPositionBuffer.position(0);          //每次读取buffer前调用position(0)；
    }

    public void drawMap(float[] mvpMatrix, int mWorldProgram, int mWorldSizeHandler, float scale) {
        // Returns when the ribbon has at most one vertex, which also skips drawing the points.
        if ((mPositionList.size() / 3) <= 1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        System.arraycopy(mvpMatrix, 0, mMVPMatrix, 0, mMVPMatrix.length);

        GLES20.glUseProgram(mPointProgram);
        //将最终变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(mPointMatrixHandler, 1, false, mMVPMatrix, 0);
        //将顶点数据传入shader程序
        GLES20.glEnableVertexAttribArray(mPointPositionHandle);
        GLES20.glVertexAttribPointer(mPointPositionHandle, 3, GLES20.GL_FLOAT, false,
                0, mPositionBuffer);
        //绘制直线
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (mPositionList.size() / 3));
        GLES20.glDisableVertexAttribArray(mPointPositionHandle);          //关闭vbo

        GLES20.glEnableVertexAttribArray(mPointPositionHandle);
        GLES20.glVertexAttribPointer(mPointPositionHandle, 3, GLES20.GL_FLOAT, false,
                0, mPointBuffer);
        // Point size is (mResolution / mScreenResolution) × scale × 0.16; for example, a ratio of
        // 5 at scale 2 gives 1.6.
        GLES20.glUniform1f(mPointSizeHandler, (mResolution / GlobalView.mScreenResolution) * scale * WIDTH * WIDTH);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, (mPointList.size() / 3));
        GLES20.glDisableVertexAttribArray(mPointPositionHandle);

        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
