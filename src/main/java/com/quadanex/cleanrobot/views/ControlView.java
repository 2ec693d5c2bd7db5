package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The four-way pad of the manual-control screen: RemoteControlView (0 forward, 1 right, 2 back,
 * 3 left, else stop), listened to through RemoteView.ControlViewClickListener.
 */
public class ControlView extends RemoteControlView {

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControlViewClickListener(RemoteView.ControlViewClickListener clickListener) {
        // Adapts the RemoteView listener to RemoteControlView's and passes the direction code
        // through unchanged.
        setRmControlClickListener(clickListener::OnClickListener);
    }
}
