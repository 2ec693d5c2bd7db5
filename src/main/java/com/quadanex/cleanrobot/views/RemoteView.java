/*
 * A touch pad with a centre button and three 120-degree sectors for left, top and right that
 * reports the touched region to a listener as a state code and switches its background image to
 * match. onDraw only records the centre, the 60 px centre radius and a 90-degree sector offset.
 * updateView classifies a down point with getDisForTwoSpot and getRotationBetweenLines. While the
 * pad is pressed, LongTouchTask repeats the current state every 300 ms, and release, cancel or
 * onStop reset it to -2 and report that once.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;

public class RemoteView extends View {
    private RemoteViewClickListener mClickListener;
    private RemoteViewLongClickListener mLongClicklistener;
    private static String TAG = "song";
    private int coreX;
    private int coreY;
    private int roundRadius;
    private double radiusDistance;
    private float deviationDegree;
    private boolean mClickDown;
    private long touchTime;
    /**
     * State codes: -2 outside or released, -1 centre, 0 left, 1 top, 2 right.
     */
    private int mOnClickState = -2;

    public RemoteView(Context context) {
        super(context);
    }

    public RemoteView(Context context, AttributeSet set) {
        super(context, set);
    }

    public RemoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        coreX = getWidth() / 2;
        coreY = getHeight() / 2;
        // deviationDegree shifts where the sectors start; with 90 the state formula in updateView
        // reduces to (rotation + 180) % 360 / 120.
        roundRadius = 60;
        deviationDegree = 90;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateView(event);
                // mClickListener must be set before any touch; it hears the state at once and then
                // every 300 ms from LongTouchTask.
                mClickListener.OnClickListener(mOnClickState);
                mClickDown = true;
                new LongTouchTask().execute();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mClickDown = false;
                setBackground(getResources().getDrawable(R.mipmap.img_remote));
                mOnClickState = -2;
                mClickListener.OnClickListener(mOnClickState);
                invalidate();
                break;
        }
        return true;
    }

    private void updateView(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        int clickDistance = (int) getDisForTwoSpot(coreX, coreY, eventX, eventY);
        // Distance decides the region: up to 60 px is the centre, up to half the width is a
        // sector, and beyond that is outside.
        if (clickDistance <= roundRadius) {
            mOnClickState = -1;
            setBackground(getResources().getDrawable(R.mipmap.img_remote));

        } else if (clickDistance <= getWidth() / 2) {
            float rotationS = getRotationBetweenLines(coreX, coreY, eventX, eventY);
            // With deviationDegree 90, rotation 270 gives 90 / 120 = 0 (left), 0 gives 1 (top) and
            // 90 gives 2 (right). State 0 spans rotations 180 to 299, 1 spans 300 to 59 and 2
            // spans 60 to 179, so only 0 to 2 can occur.
            mOnClickState = ((int) rotationS + 360 - 90 - (int) deviationDegree) % 360 / 120;
            Log.d(TAG, "onTouchEvent:  onClickState" + mOnClickState);

            if (mOnClickState == 0) {
                //left
                setBackground(getResources().getDrawable(R.mipmap.img_remote_left));
            } else if (mOnClickState == 1) {
                //top
                setBackground(getResources().getDrawable(R.mipmap.img_remote_top));
            } else if (mOnClickState == 2) {
                //right
                setBackground(getResources().getDrawable(R.mipmap.img_remote_right));

            }
        } else {
            //out reach
            mOnClickState = -2;
            setBackground(getResources().getDrawable(R.mipmap.img_remote));
        }
    }

    /**
     * Clockwise angle in whole degrees from straight up, with screen y growing downward. k1 is
     * always 0, so tmpDegree is the slope angle of the line to the point: 10 right and 10 down
     * gives 45 and rotation 135. A point level with the centre falls through to 0.
     */
    public static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {
        double rotation = 0;
        double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);// first line is horizontal line
        double k2 = (double) (yInView - centerY) / (xInView - centerX);// second line is line cross centerX,centerY and xInView,yInView

        double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;

        if ((xInView > centerX) && (yInView < centerY)) {//A area
            rotation = 90 - tmpDegree;
        } else if ((xInView > centerX) && (yInView > centerY)) {//B area
            rotation = 90 + tmpDegree;
        } else if ((xInView < centerX) && (yInView > centerY)) {//C area
            rotation = 270 - tmpDegree;
        } else if ((xInView < centerX) && (yInView < centerY)) {//D area
            rotation = 270 + tmpDegree;
        } else if ((xInView == centerX) && (yInView < centerY)) {
            rotation = 0;
        } else if ((xInView == centerX) && (yInView > centerY)) {
            rotation = 180;
        }
        return (int) rotation;
    }

    /**
     * Euclidean distance between the two points, with each difference made non-negative first.
     */
    public static double getDisForTwoSpot(float ax, float ay, float bx, float by) {

        float dx = ax > bx ? (ax - bx) : (bx - ax);
        float dy = ay > by ? (ay - by) : (by - ay);
        return Math.sqrt(dx * dx + dy * dy);
    }

    public void setRemoteViewClickListener(RemoteViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setRemoteViewLongClickListener(RemoteViewLongClickListener clickListener) {
        mLongClicklistener = clickListener;
    }

    public interface RemoteViewClickListener {
        void OnClickListener(int state);

    }

    public interface RemoteViewLongClickListener {
        void OnLongClickListener(int state);

    }

    public interface ControlViewClickListener {
        void OnClickListener(int state);

    }

    /**
     * Resets like a release, for callers that end a press outside the touch stream.
     */
    public void onStop() {
        mClickDown = false;
        setBackground(getResources().getDrawable(R.mipmap.img_remote));
        mOnClickState = -2;
        mClickListener.OnClickListener(mOnClickState);
        invalidate();
    }

    /**
     * Publishes every 300 ms from a background thread until mClickDown clears; the flag is checked
     * only between sleeps, so one publish can follow a release, and onProgressUpdate then sends
     * the state current on the UI thread.
     */
    class LongTouchTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            while (mClickDown) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mClickListener.OnClickListener(mOnClickState);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

}
