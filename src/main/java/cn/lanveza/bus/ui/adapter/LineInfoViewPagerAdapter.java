/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, in list order.
 */
package cn.lanveza.bus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The direction pages of a line.
 */
public class LineInfoViewPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;

    public LineInfoViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so changing the list later does not replace a page already made.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
