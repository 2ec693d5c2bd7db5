/*
 * A touch pad with a centre button and four direction sectors that reports the touched region to a
 * listener as a state code and swaps its background image to match. onDraw draws nothing itself
 * and only records the centre and the centre-button radius. updateView turns a down point into a
 * state using getDisForTwoSpot and getRotationBetweenLines. While a press lasts, LongTouchTask
 * repeats the current state to the listener every 300 ms, and release, cancel or onStop reset the
 * state to -2 and report it once more.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;

public class RemoteControlView extends View {
    private RmControlViewClickListener mClickListener;
    private static final String TAG = "RemoteControlView";
    private int mCoreX;
    private int mCoreY;
    private int mRoundRadius;
    private float mDeviationDegree;
    private boolean mClickDown;

    /**
     * State codes: -2 outside or released, -1 centre button, 0 to 3 top, right, bottom and left.
     */
    private int mOnClickState = -2;

    public RemoteControlView(Context context) {
        super(context);
    }

    public RemoteControlView(Context context, AttributeSet set) {
        super(context, set);
    }

    public RemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCoreX = getWidth() / 2;
        mCoreY = getHeight() / 2;
        // The centre-button radius is a fixed 60 px regardless of the view's size.
        mRoundRadius = 60;
        mDeviationDegree = 90;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateView(event);
                // The listener must be set before the first touch; it gets the new state at once,
                // then again from LongTouchTask until release.
                mClickListener.OnClickListener(mOnClickState);
                mClickDown = true;
                // mClickDown is set before the task starts, so the task's loop runs at least once.
                new LongTouchTask().execute();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mClickDown = false;
                setBackgroundResource(R.mipmap.remote_control_normal);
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

        // Within 60 px of the centre is the centre button, up to half the view width is a
        // direction sector, and anything farther is outside.
        int clickDistance = (int) getDisForTwoSpot(mCoreX, mCoreY, eventX, eventY);
        if (clickDistance <= mRoundRadius) {
            mOnClickState = -1;
            setBackgroundResource(R.mipmap.remote_control_normal);

        } else if (clickDistance <= getWidth() / 2) {
            float rotationS = getRotationBetweenLines(mCoreX, mCoreY, eventX, eventY);
            // Shifting by 45 degrees centres each 90-degree sector on its direction: 320 becomes 5
            // and gives 0, 50 becomes 95 and gives 1, and 314 becomes 359 and gives 3.
            mOnClickState = (360 + 45 + (int) rotationS) % 360 / 90;

            if (mOnClickState == 0) {
                //top
                setBackgroundResource(R.mipmap.remote_control_top);
            } else if (mOnClickState == 1) {
                //right
                setBackgroundResource(R.mipmap.remote_control_right);
            } else if (mOnClickState == 2) {
                //bottom
                setBackgroundResource(R.mipmap.remote_control_bottom);

            } else if (mOnClickState == 3) {
                //left
                setBackgroundResource(R.mipmap.remote_control_left);
            } else {
                setBackgroundResource(R.mipmap.remote_control_normal);
            }
        } else {
            //out reach
            mOnClickState = -2;
            setBackgroundResource(R.mipmap.remote_control_normal);
        }
    }

    /**
     * Returns the clockwise angle in whole degrees from straight up, with screen y growing
     * downward. k1 is always 0, so tmpDegree is the angle of the line to the point above or below
     * horizontal: 10 right and 10 up gives k2 -1, tmpDegree 45 and rotation 45. A point level with
     * the centre matches no branch and returns 0.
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

    public static double getDisForTwoSpot(float ax, float ay, float bx, float by) {

        // Euclidean distance, with each difference made non-negative before squaring.
        float dx = ax > bx ? (ax - bx) : (bx - ax);
        float dy = ay > by ? (ay - by) : (by - ay);
        return Math.sqrt(dx * dx + dy * dy);
    }

    public void setRmControlClickListener(RmControlViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface RmControlViewClickListener {
        void OnClickListener(int state);

    }

    /**
     * Performs the same reset as a release, for callers that must end a press from outside the
     * touch stream.
     */
    public void onStop() {
        mClickDown = false;
        setBackgroundResource(R.mipmap.remote_control_normal);
        mOnClickState = -2;
        mClickListener.OnClickListener(mOnClickState);
        invalidate();
    }

    /**
     * The loop runs on a background thread and checks mClickDown only between sleeps, so a release
     * during a sleep still publishes once; onProgressUpdate runs on the UI thread and sends
     * whatever state is current then.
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
