package com.veltalix.myrunner.fragments;

import android.view.View;

import java.util.ArrayList;

/**
 * Captures the arguments of one tariff view and forwards a click to MainFooterFragment together
 * with the clicked view.
 */
public final class MainFooterFragmentClickListener implements View.OnClickListener {
    private final MainFooterFragment fragment;
    private final String text;
    private final View tariffView;
    private final ArrayList items;
    private final int position;

    public MainFooterFragmentClickListener(MainFooterFragment mainFooterFragment, String str, View view, ArrayList arrayList, int i) {
        this.fragment = mainFooterFragment;
        this.text = str;
        this.tariffView = view;
        this.items = arrayList;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // Passes the captured text, tariff view, items and position as they were when the listener
        // was created.
        this.fragment._lambda$updateTariffView$5$MainFooterFragment(this.text, this.tariffView, this.items, this.position, view);
    }
}
