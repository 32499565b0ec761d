/*
 * Robolectric tests of the web screens. They cover the Eventos tab's web view with its progress
 * views and offline fallback, the Contato tab's links to web pages and to mail, and WebActivity
 * loading the url of its first intent and of a later one.
 */
package com.prisaFen.mindfulness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Selects a pager position, idles so the fragment is attached, and returns the view of the
     * first fragment of the given type. It throws if no such fragment is attached.
     */
    private View page(MainActivity a, int position, Class<?> type) {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(a.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getName());
    }

    @Test
    public void eventosLoadsThePageAndHidesProgressWhenLoaded() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        View v = page(a, 1, FragmentEvents.class);
        WebView web = (WebView) v.findViewById(R.id.webView1);
        assertEquals("http://www.meditation-group.example/#!eventos/cs63", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be enabled, and the progress bar must stay visible until a load
        // finishes.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.progressBar).getVisibility());
        // The installed client's onPageFinished is called directly, since no page actually loads;
        // both progress views must then be gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.progressText).getVisibility());
    }

    @Test
    public void eventosOfflineShowsTheOfflinePage() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, set before setup, makes the Eventos tab show a text view in place
        // of the web view.
        shadowOf(cm).setActiveNetworkInfo(null);
        View v = page(c.setup().get(), 1, FragmentEvents.class);
        assertNull(v.findViewById(R.id.webView1));
        assertEquals("Sem conexão com a internet.", ((android.widget.TextView) v).getText().toString());
    }

    @Test
    public void contatoLinksOpenWebPagesAndMail() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        View v = page(a, 2, FragmentContact.class);
        v.findViewById(R.id.textView6).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.meditation-group.example", site.getStringExtra("url"));
        // Site links start WebActivity with CLEAR_TOP and SINGLE_TOP, so an instance already on
        // top gets the url through onNewIntent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, site.getFlags());
        v.findViewById(R.id.textView8).performClick();
        assertEquals("http://www.meditation-group.example/#!membros-ativos/c1n5",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        v.findViewById(R.id.textView7).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The mail link wraps an ACTION_SEND intent in a chooser, and the inner intent carries the
        // address list and the subject.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "contact@meditation-group.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contato app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void webActivityLoadsItsUrlAndANewOne() {
        Intent i = new Intent().putExtra("url", "http://a.example/");
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, i).setup();
        assertEquals("http://a.example/", shadowOf(c.get().mWebView).getLastLoadedUrl());
        // newIntent calls onNewIntent on the same instance, which must load the second url in the
        // same web view.
        c.newIntent(new Intent().putExtra("url", "http://b.example/"));
        assertEquals("http://b.example/", shadowOf(c.get().mWebView).getLastLoadedUrl());
    }
}
