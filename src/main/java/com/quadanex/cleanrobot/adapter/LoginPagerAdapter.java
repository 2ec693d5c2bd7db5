/*
 * Supplies a FragmentPagerAdapter with a fixed list of fragments and a parallel array of tab
 * titles, so page i shows the fragment at i under the title at i.
 */
package com.quadanex.cleanrobot.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LoginPagerAdapter extends FragmentPagerAdapter{

    private static final String TAG = "LoginPagerAdapter";
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;

    /**
     * 构造
     * @param fm
     */
    public LoginPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same index as fragments, so the array needs at least as many entries as
        // the fragment list.
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }
}
