/*
 * Base click listener that passes a click to doClick only while clicks are enabled, then blocks
 * clicks for 500 ms until a runnable posted on the clicked view enables them again.
 */
package com.veltalix.myrunner.views;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {

    /**
     * Static, so one accepted click blocks every instance of every subclass.
     */
    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.postDelayed(ENABLE_AGAIN, 500);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
