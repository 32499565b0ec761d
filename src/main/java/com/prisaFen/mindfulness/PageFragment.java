/*
 * A fragment whose factory stores the page number in its arguments bundle under ARG_PAGE, so the
 * number is still there when the system recreates the fragment.
 */
package com.prisaFen.mindfulness;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the launcher's pages; the page number is kept in the arguments under ARG_PAGE.
 */
public class PageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    public static PageFragment newInstance(int page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }
}
