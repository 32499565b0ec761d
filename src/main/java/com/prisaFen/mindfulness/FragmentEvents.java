package com.prisaFen.mindfulness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A {@link PageFragment} subclass.
 * Use the {@link FragmentEvents#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentEvents extends PageFragment {
    // the fragment initialization parameters
    public static final String ARG_PAGE = "ARG_PAGE";

    ProgressBar pBar;
    TextView txtProg;
    WebView mWebView;
    
    /**
     * Same factory as the other pages: the page number is kept in the arguments under ARG_PAGE.
     */
    public static PageFragment newInstance(int page) {
    	return FragmentEvents.forPage(page);
    }
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment FragmentEvents.
     */
    public static FragmentEvents forPage(int page) {
        FragmentEvents fragment = new FragmentEvents();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentEvents() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v;
    	// Connectivity is checked once, when the view is created. The offline layout stays until
    	// the view is rebuilt.
    	if (isOnline()) {
	        // Inflate the layout for this fragment
	        v = inflater.inflate(R.layout.fragment_events, container, false);
	 
	        txtProg = (TextView)v.findViewById(R.id.progressText); 
	        pBar = (ProgressBar)v.findViewById(R.id.progressBar);
	        mWebView = (WebView) v.findViewById(R.id.webView1);  
	        // The progress views are handed to the client, and they exist only in the online
	        // layout.
	        mWebView.setWebViewClient(new MyAppWebViewClient(pBar, txtProg));
	        
	        WebSettings webSettings = mWebView.getSettings();
	        // This is why SetJavaScriptEnabled is suppressed on this method.
	        webSettings.setJavaScriptEnabled(true); //enable javasript
	        
	        mWebView.loadUrl("http://www.meditation-group.example/#!eventos/cs63");
	        
	    } else
	    	v = inflater.inflate(R.layout.fragment_offline, container, false);
	    	
    	return v;
    }
    
    /**
     * Testa se existe conexão disponível.
     */
    public boolean isOnline() {
    	// Needs an attached activity. getActiveNetworkInfo returns null when there is no network,
    	// so the null test must come first.
    	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
