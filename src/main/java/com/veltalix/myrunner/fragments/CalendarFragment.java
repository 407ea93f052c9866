/*
 * Renders one CalendarPage as rows of seven day cells and hands taps to the hosting
 * CalendarNewActivity. onCreateView binds the month title, the previous and next buttons and the
 * days container. onStart draws the days and then asks the activity for the month's orders; the
 * activity can call showDays again to redraw. Month navigation goes through the listener from
 * setListener, which has to be set before either arrow is tapped, since the click lambdas call it
 * without a check.
 */
package com.veltalix.myrunner.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.CalendarNewActivity;
import com.veltalix.myrunner.models.CalendarEvent;
import com.veltalix.myrunner.models.CalendarPage;

/**
 * One month of the order calendar: the days in weeks, the days with orders marked; a tap on a
 * day of the month asks the activity for that day's orders.
 */
public class CalendarFragment extends Fragment {

    private final CalendarPage page;
    private onMonthClicked listener;
    private LinearLayout days;

    public CalendarFragment(CalendarPage page) {
        this.page = page;
    }

    public void setListener(onMonthClicked listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        ((TextView) view.findViewById(R.id.tv_month)).setText(page.getMonthDate());
        view.findViewById(R.id.btn_prev).setOnClickListener(v -> listener.onNavigate(false));
        view.findViewById(R.id.btn_next).setOnClickListener(v -> listener.onNavigate(true));
        days = view.findViewById(R.id.ll_days);
        return view;
    }

    /** Asks for the month's orders each time the page comes to the screen again. */
    @Override
    public void onStart() {
        super.onStart();
        showDays();
        ((CalendarNewActivity) requireActivity()).requestMonth(page);
    }

    /** Draws the weeks from the page's days; called again when the month's orders arrive. */
    public void showDays() {
        // Before onCreateView runs, the container is still null, so an early call from the
        // activity draws nothing.
        if (days == null) return;
        days.removeAllViews();
        LinearLayout week = null;
        for (int i = 0; i < page.getData().size(); i++) {
            // Each index that is a multiple of seven opens a new row. With 35 days, indexes 0, 7,
            // 14, 21 and 28 open five weeks. week is never null at addView, because index 0 always
            // opens the first row.
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                days.addView(week);
            }
            CalendarEvent day = page.getData().get(i);
            TextView cell = new TextView(getContext());
            cell.setText(day.getText());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            // Days outside the month are grey and get no click listener below, so only the month's
            // own days can ask for their orders.
            cell.setTextColor(ContextCompat.getColor(requireContext(),
                    day.isDayOfMonth() ? R.color.textColorBlack : R.color.textColorGrey));
            if (day.isHasEvent()) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
                cell.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }
            if (day.isDayOfMonth()) {
                cell.setOnClickListener(v -> ((CalendarNewActivity) requireActivity()).requestDay(page, day));
            }
            // Width 0 with weight 1 gives every cell of a row an equal share of its width.
            week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface onMonthClicked {
        void onNavigate(boolean isNext);
    }
}
