/*
 * Shows the concept page: onCreate only inflates activity_concept, so all of the page's text lives
 * in that layout.
 */
package com.prisaFen.mindfulness;

import android.app.Activity;
import android.os.Bundle;

/**
 * What the practice of mindfulness is: one scrollable page of text.
 */
public class Concept extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concept);
    }
}
