/*
 * Base activity whose final touch dispatch reports to RomSdkKit, for each touch event, whether
 * another window obscured this one, then passes the event on to normal dispatch.
 */
package com.quameza.romsdk.internal.activity;

import android.view.MotionEvent;

import com.quameza.romsdk.RomSdkKit;
import com.ps.framework.core.BaseActivity;

/**
 * 加速内核 Activity
 */
public abstract class RomSdkActivity extends BaseActivity {

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int flag = ev.getFlags();
        boolean isObscured = (flag & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
        RomSdkKit.setScreenIsObscured(isObscured);

        return super.dispatchTouchEvent(ev);
    }
}
