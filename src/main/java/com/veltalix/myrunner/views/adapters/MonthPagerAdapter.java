/*
 * Builds one CalendarFragment per CalendarPage for a pager and relays each fragment's next or
 * previous navigation to a single listener. Lombok generates setters, including setListener, which
 * must be called before any fragment navigates.
 */
package com.veltalix.myrunner.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltalix.myrunner.fragments.CalendarFragment;
import com.veltalix.myrunner.models.CalendarPage;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode(callSuper = true)
public class MonthPagerAdapter extends FragmentPagerAdapter implements CalendarFragment.onMonthClicked {

    private onMonthClicked listener;

    private ArrayList<CalendarPage> pages;
    public MonthPagerAdapter(FragmentManager fm, ArrayList<CalendarPage> calendarPages) {
        super(fm);
        pages = calendarPages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing when the list is missing or empty, or when the position
        // is past its end.
        if (pages == null || pages.size() <= 0 || position >= pages.size()) return null;
        CalendarFragment calendarFragment = new CalendarFragment(pages.get(position));
        // Every fragment reports back to this adapter, which forwards the event to its own
        // listener.
        calendarFragment.setListener(this);
        return calendarFragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void onNavigate(boolean isNext) {
        listener.onClick(isNext);
    }

    /**
     * This type is separate from the fragment's callback type, and isNext is passed through
     * unchanged.
     */
    public interface onMonthClicked {
        void onClick(boolean isNext);
    }
}
