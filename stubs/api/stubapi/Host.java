/*
 * Part of the stand-in host: Robolectric runs the app here, and its main looper is paused, so the
 * replies that worker threads post to it arrive only while it is idled. These helpers idle it
 * until a screen has what it waits for, and read what a screen shows.
 */
package stubapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

public final class Host {
    private static final long TIMEOUT_MS = 30_000;

    private Host() {
    }

    /** Idles the main looper, with short real sleeps for the worker threads, until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the screen did not load within " + TIMEOUT_MS + " ms");
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The dialog shown last, if it is still showing. */
    public static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Title and message of a dialog, as shown. */
    public static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }
}
