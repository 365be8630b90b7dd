package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubapi.Host;
import stubapi.StubApiServer;
import util.ClickThrottle;

/** What the tests do on screens as a user would: open them, find what they show, tap. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null extra opens the screen with no extras at all, as TopCharts is opened.
        if (extra != null)
            intent.putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Loads the card list the way the app does, through MainActivity. */
    static void loadCardList() throws InterruptedException {
        // Starts empty so the wait below sees this load and not a list left over from an earlier
        // test.
        MainActivity.cards = new ArrayList<>();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> !MainActivity.cards.isEmpty());
    }

    /** Turns the screen's pager to a tab and gives the view of the page shown there. */
    static View tab(FragmentActivity screen, int tab) throws InterruptedException {
        ((ViewPager2) screen.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // ViewPager2's fragment adapter tags each page "f" plus its item id. With default ids that
        // is the position, so the page view is looked up by that tag.
        Host.idleUntil(() -> page(screen, tab) != null);
        return page(screen, tab);
    }

    /** The view of the page at a tab, or null while there is none. */
    static View page(FragmentActivity screen, int tab) {
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + tab);
        return page == null ? null : page.getView();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view under root, in layout order, that matches. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> match) {
        // Depth-first and root first, so an outer match wins over any view inside it.
        if (match.test(root))
            return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null)
                    return (T) found;
            }
        return null;
    }

    static TextView withText(View root, String text) {
        // contentEquals compares with any CharSequence, so styled text matches by its characters.
        TextView view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no view shows " + text, view);
        return view;
    }

    static Intent nextStarted(Activity screen) {
        // Each call removes the intent it returns, so the next call sees the next one started.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** The text a share chooser started from the screen offers, or null when none was started. */
    static String shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the actual share intent inside EXTRA_INTENT.
        return chooser == null ? null : ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Lets the share throttle's interval pass, whatever earlier tests left it at. */
    static void pauseBeforeTapping() {
        ClickThrottle.isThrottled();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** Waits until the view shows the image at url as the stand-in serves it: its path's colour. */
    static void showsImage(ImageView view, String url) throws InterruptedException {
        int color = StubApiServer.imageColor(Uri.parse(url).getPath());
        // The stub serves images in one solid colour for each path, so a single pixel tells which
        // image arrived.
        Host.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == color);
    }
}
