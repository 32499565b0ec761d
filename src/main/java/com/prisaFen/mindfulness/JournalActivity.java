/*
 * Builds the journal screen as a ViewPager with four fragment pages, one per period. The anonymous
 * FragmentPagerAdapter links them: getCount and getPageTitle read tabTitles, and getItem creates
 * the fragment for a position. The array and the switch must therefore stay in the same order.
 */
package com.prisaFen.mindfulness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The journal's pages: Hoje, Semana, Mês, Sempre.
 */
public class JournalActivity extends FragmentActivity {
    /**
     * The array's length is the page count, and index i titles the fragment that getItem returns
     * for position i.
     */
    private String tabTitles[] = new String[] { "Hoje", "Semana", "Mês", "Sempre" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new JournalFragmentToday();
                    case 1:
                        return new JournalFragmentWeek();
                    case 2:
                        return new JournalFragmentMonth();
                    // Every position past 2 gets the Sempre page, so a title added to the array
                    // without a matching case would show this fragment again.
                    default:
                        return new JournalFragmentAlways();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
    }
}
