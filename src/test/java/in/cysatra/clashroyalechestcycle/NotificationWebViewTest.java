/*
 * Tests the screen that shows web pages: which URL it loads, which links stay in its WebView and
 * which go out to another app through a view intent, and what the back key does. The same rule
 * covers the URL the screen is opened with and the links tapped later. Addresses on the app's own
 * site load inside with a translation fragment appended, and any other address is handed out.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import stubapi.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationWebViewTest {

    private static ShadowWebView page(NotificationWebView screen) {
        return shadowOf((WebView) screen.findViewById(R.id.notificationPage));
    }

    @Test
    public void withoutAUrlItLoadsTheAppsSite() {
        NotificationWebView screen = Screens.open(NotificationWebView.class, null, null);

        // With no URL extra, the app's home page is loaded with the fragment added.
        assertEquals("https://web.sampledev.example/#googtrans(en|en)", page(screen).getLastLoadedUrl());
    }

    @Test
    public void anAppSiteUrlStaysInsideAndAnyOtherOpensOutside() {
        NotificationWebView inside = Screens.open(NotificationWebView.class, "URL", "https://status.sampledev.example/today");
        // A subdomain of the app's site counts as inside.
        assertEquals("https://status.sampledev.example/today#googtrans(en|en)", page(inside).getLastLoadedUrl());
        assertFalse(inside.isFinishing());

        NotificationWebView outside = Screens.open(NotificationWebView.class, "URL", "https://news.example/today");
        Intent viewer = Screens.nextStarted(outside);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The outside address is passed on unchanged, and the screen closes.
        assertEquals("https://news.example/today", viewer.getDataString());
        assertTrue(outside.isFinishing());
    }

    @Test
    public void linksFollowTheSameRule() {
        NotificationWebView screen = Screens.open(NotificationWebView.class, null, null);
        WebView view = screen.findViewById(R.id.notificationPage);

        Screens.pauseBeforeTapping();
        // false tells the WebView to load the page itself.
        assertFalse(page(screen).getWebViewClient().shouldOverrideUrlLoading(view, "https://web.sampledev.example/faq"));
        // An app page right after another one loads inside too.
        assertFalse(page(screen).getWebViewClient().shouldOverrideUrlLoading(view, "https://web.sampledev.example/news"));
        // The clock moves on before the outside link, which is answered with true and a view
        // intent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(page(screen).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/"));
        assertEquals("http://elsewhere.example/", Screens.nextStarted(screen).getDataString());
    }

    @Test
    public void aLinkNoAppOpensIsLeftUnopened() {
        // With this on, starting an activity that nothing resolves throws, so both checks show the
        // failure is caught: the link is still reported as handled, and the screen opened with it
        // closes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NotificationWebView screen = Screens.open(NotificationWebView.class, null, null);

        Screens.pauseBeforeTapping();
        assertTrue(page(screen).getWebViewClient().shouldOverrideUrlLoading((WebView) screen.findViewById(R.id.notificationPage), "nosuchapp://page"));
        assertTrue(Screens.open(NotificationWebView.class, "URL", "nosuchapp://page").isFinishing());
    }

    @Test
    public void backGoesBackInThePageFirst() throws Exception {
        NotificationWebView screen = Screens.open(NotificationWebView.class, null, null);
        page(screen).setCanGoBack(true);

        screen.onBackPressed();
        // While the page has history, back steps back once in it and the screen stays open.
        assertEquals(1, page(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        page(screen).setCanGoBack(false);
        screen.onBackPressed();
        // With no history left, back closes the screen.
        Host.idleUntil(screen::isFinishing);
    }
}
