/*
 * Feeds a ViewPager with fragments and their tab titles, kept in two parallel lists indexed by
 * page position.
 */
package com.veltalix.myrunner.views.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TariffFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public TariffFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so one index always pairs a fragment with its title;
     * notifyDataSetChanged makes the pager pick up the new page.
     */
    public void addFragment(Fragment fragment, String name) {
        mFragments.add(fragment);
        tabTitles.add(name);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
