package com.veltalix.myrunner.fragments.base;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments that only listen to events: the fragment is registered on the default
 * EventBus while it is started, so its @Subscribe methods get the events posted in that time.
 */
public abstract class BaseEventFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object is registered twice, so a second onStart without onStop
        // is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistered on every stop, so events posted while stopped are not delivered.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
