package com.veltalix.myrunner.fragments;

import android.view.View;

import java.util.ArrayList;

/**
 * Captures the arguments of one tariff view and forwards a click to MainFooterFragment together
 * with the clicked view.
 */
public final class MainFooterFragmentClickListener implements View.OnClickListener {
    private final MainFooterFragment fragment;
    private final String tariffId;
    private final View tariffView;
    private final ArrayList items;
    private final int position;

    public MainFooterFragmentClickListener(MainFooterFragment fragment, String tariffId, View tariffView, ArrayList items, int position) {
        this.fragment = fragment;
        this.tariffId = tariffId;
        this.tariffView = tariffView;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Passes the captured tariff id, tariff view, items and position as they were when the listener
        // was created.
        this.fragment.onTariffClick(this.tariffId, this.tariffView, this.items, this.position, view);
    }
}
