/*
 * Contact page of the paged screen: it inflates its layout and makes three text views clickable.
 * Two of them open WebActivity with a page address in the "url" extra. The third starts a send
 * intent with a fixed recipient and a preset subject, offered through a chooser. Instances come
 * from newInstance or forPage, which store the page number in the fragment's arguments.
 */
package com.prisaFen.mindfulness;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * A {@link PageFragment} subclass.
 * Use the {@link FragmentContact#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentContact extends PageFragment {
    // the fragment initialization parameters
    public static final String ARG_PAGE = "ARG_PAGE";

    Button b;
    Intent myIntent;
    String t;
    
    
    /**
     * Delegates to forPage and returns the result as a PageFragment.
     */
    public static PageFragment newInstance(int page) {
    	return FragmentContact.forPage(page);
    }
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment FragmentContact.
     */
    public static FragmentContact forPage(int page) {
        FragmentContact fragment = new FragmentContact();
        Bundle args = new Bundle();
        // Android keeps arguments that are set before the fragment is attached and restores them
        // when it recreates the fragment, so the page number survives configuration changes.
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why the page
     * number travels in arguments and not in constructor parameters.
     */
    public FragmentContact() {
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
        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        
        // textView6 opens the site, textView7 starts the mail, and textView8 opens the members
        // page.
        final TextView tvSite = (TextView)v.findViewById(R.id.textView6);
        final TextView tvEmail = (TextView)v.findViewById(R.id.textView7);
        final TextView tvMembros = (TextView)v.findViewById(R.id.textView8);
        
        tvSite.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent myIntent = new Intent(getActivity(), WebActivity.class);
            	// With CLEAR_TOP and SINGLE_TOP, a WebActivity already in the task is brought
            	// forward and handed the new intent instead of a second copy being stacked.
            	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myIntent.putExtra("url", "http://www.meditation-group.example");
                getActivity().startActivity(myIntent);
        	}
        });
        
        tvEmail.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		//Intent para envio de email.
        		Intent intent = new Intent(Intent.ACTION_SEND);        		
        		intent.setType("plain/text");
        		// EXTRA_EMAIL takes an array of addresses, even for a single recipient.
        		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@meditation-group.example"});
        		intent.putExtra(Intent.EXTRA_SUBJECT, "Contato app");
        		intent.putExtra(Intent.EXTRA_TEXT, "");
        		// The chooser lets the user pick which app sends the message; its title is empty.
        		startActivity(Intent.createChooser(intent, ""));
        	}
    	});
        
        tvMembros.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent myIntent = new Intent(getActivity(), WebActivity.class);
            	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Same launch as the site link, with only the url extra changed.
                myIntent.putExtra("url", "http://www.meditation-group.example/#!membros-ativos/c1n5");
                getActivity().startActivity(myIntent);
        	}
        });	

        return v;
    }

}
