/*
 * FrameLayout that reports the start and end of touch gestures on the default EventBus as
 * MotionMapEvent DOWN and UP, then hands every event on unchanged to its children, so watching
 * touches never consumes them.
 */
package com.veltalix.myrunner.maps.google;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veltalix.myrunner.events.ui.map.MotionMapEvent;

import org.greenrobot.eventbus.EventBus;

public class TouchableWrapper extends FrameLayout {
    public TouchableWrapper(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent) {

        // Only the first finger down and last finger up match; moves, cancels and extra pointers
        // post nothing.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                EventBus.getDefault().post(new MotionMapEvent(MotionMapEvent.DOWN));
                break;

            case MotionEvent.ACTION_UP:
                EventBus.getDefault().post(new MotionMapEvent(MotionMapEvent.UP));
                break;
        }

        return super.dispatchTouchEvent(motionEvent);
    }
}
