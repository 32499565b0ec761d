/*
 * Starts the app in a ViewPager over the shared activity_pager layout. PagerAdapter receives the
 * fragment manager and this activity, and it supplies the tabs and their titles.
 */
package com.prisaFen.mindfulness;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * Launcher: the tabs Home, Eventos and Contato.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), this));
    }
}
