/*
 * Supplies a ViewPager with fragments and tab titles from two caller lists that must be the same
 * length. The page count comes from fraglist alone, and titles are read by the same index.
 */
package com.belraTec.androidapp.HealersHand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments; titles are matched to fragments by index.
 */
public class ProfileAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fraglist;
    ArrayList<String> titlelist;

    public ProfileAdapter(FragmentManager fm, ArrayList<Fragment> fraglist, ArrayList<String> titlelist) {
        super(fm);
        this.fraglist = fraglist;
        this.titlelist = titlelist;
    }

    @Override
    public Fragment getItem(int position) {
        return fraglist.get(position);
    }

    @Override
    public int getCount() {
        return fraglist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than fraglist throws IndexOutOfBoundsException here for the pages
        // it lacks.
        return titlelist.get(position);
    }
}
