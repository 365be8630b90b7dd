/*
 * Opens the help screen from the main screen and checks that when its video neither starts nor
 * fails, the screen gives up after its wait, shows a toast and hands over to the web page screen
 * with the help page URL.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubapi.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aVideoThatNeitherStartsNorFailsGivesWayToTheHelpPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openHelp(null);
        // The intent that the main screen started is reused to build the help screen, as the
        // system would.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, Screens.nextStarted(main)).setup().get();
        Host.idleUntil(() -> help.findViewById(R.id.surface_view) != null);

        // The page waits ten seconds for the video before it gives up.
        Host.idleUntil(help::isFinishing);
        assertEquals("Video Taking Longer To Load!, Switching to Web page...", ShadowToast.getTextOfLatestToast());
        Intent page = Screens.nextStarted(help);
        assertEquals(NotificationWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://web.example/help.html", page.getStringExtra("URL"));
    }
}
