/*
 * Home page of the paged screen: it inflates a menu layout and wires four buttons to the
 * meditation menu, the timer, the concept screen and the journal. Each click builds an explicit
 * intent and starts it from the hosting activity, and only the meditation menu intent adds flags.
 * Instances come from newInstance or forPage, which put the page number in the arguments.
 */
package com.prisaFen.mindfulness;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A {@link PageFragment} subclass.
 * Use the {@link FragmentHome#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentHome extends PageFragment {
    // the fragment initialization parameters
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Delegates to forPage and returns the result as a PageFragment.
     */
    public static PageFragment newInstance(int page) {
    	return FragmentHome.forPage(page);
    }
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment FragmentHome.
     */
    public static FragmentHome forPage(int page) {
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // Arguments set before attachment are restored by Android when it recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so state has to go through
     * arguments.
     */
    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        
        // The ids do not follow the screen names: button1 is meditation, Button01 the timer,
        // Button03 the concept screen and Button05 the journal.
        Button m = (Button)v.findViewById(R.id.button1);
        Button t = (Button)v.findViewById(R.id.Button01);
        Button tx = (Button)v.findViewById(R.id.Button03);
        Button j = (Button)v.findViewById(R.id.Button05);
        
        m.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent myIntent = new Intent(getActivity(), MeditacaoMenuActivity.class);
            	// CLEAR_TOP with SINGLE_TOP brings an existing meditation menu in the task forward
            	// and hands it the intent instead of stacking a copy.
            	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(myIntent);
        	}
        });
        t.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// No flags are set for the timer, concept and journal launches.
        		Intent myIntent = new Intent(getActivity(), TimerActivity.class);
                getActivity().startActivity(myIntent);
        	}
        });
        tx.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent myIntent = new Intent(getActivity(), Concept.class);
                getActivity().startActivity(myIntent);
        	}
        });
        j.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent myIntent = new Intent(getActivity(), JournalActivity.class);
                getActivity().startActivity(myIntent);
        	}
        });
        
        return v;
    }

}
