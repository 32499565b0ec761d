/*
 * Supplies the three pages of a tabbed pager: getCount fixes how many pages exist, getItem builds
 * the fragment for a given position, and getPageTitle returns that position's tab label from
 * tabTitles.
 */
package com.prisaFen.mindfulness;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PagerAdapter extends FragmentPagerAdapter{
    /**
     * Must equal the length of tabTitles, since getPageTitle indexes that array with every
     * position from 0 to getCount() - 1.
     */
    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "Home", "Eventos", "Contato" };
    private Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Each fragment factory gets a one-based page number, so position 0 becomes page 1 and
        // position 2 becomes page 3.
        switch (position) {
            case 0:
                //Return FragmentHome(Home screen)
                fragment = FragmentHome.forPage(position + 1);
                break;
            case 1:
                //FragmentEvents
                fragment = FragmentEvents.forPage(position+ 1);
                break;
            case 2:
                //FragmentContact,
                fragment = FragmentContact.forPage(position+ 1);
                break;
            default:
                //Fallback to a plain PageFragment
                fragment = PageFragment.newInstance(position + 1);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
