/*
 * Robolectric tests of ApiClient against a stub API server started before each test. They cover
 * three cases: the dialog an unknown clan tag brings up and its button closing the screen, a
 * refused token being replaced with the request retried, and the text returned when the server
 * cannot be reached.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    /** Runs a fetch on a worker thread, as the screens do, idling the main looper meanwhile. */
    private static String fetch(String url) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<String> reply = worker.submit((Callable<String>) () -> ApiClient.fetch(context, url));
        Host.idleUntil(reply::isDone);
        worker.shutdown();
        return reply.get();
    }

    @Test
    public void anUnknownTagShowsTheServersMessageAndTheButtonClosesTheScreen() throws Exception {
        // Opens ClanDetail with the extra CTAG set to a tag the stub server does not know.
        ClanDetail clan = Screens.open(ClanDetail.class, "CTAG", "NOSUCH");
        Host.idleUntil(() -> Host.shownDialog() != null);
        AlertDialog dialog = Host.shownDialog();

        // The dialog shows the screen's label, then the server's error text.
        assertEquals("Invalid Details: Error : No clan has the tag NOSUCH", Host.dialogText(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(clan::isFinishing);
    }

    @Test
    public void aRefusedTokenIsDroppedAndTheRequestRetriedWithANewOne() throws Exception {
        // The first fetch gets a token, so there is one for the server to expire.
        fetch("https://api.example/top/clans?keys=tag");
        String before = ApiClient.getToken();
        StubApiServer.expireTokens();

        assertEquals("[{\"tag\":\"JY9P0\"},{\"tag\":\"C8Q2L\"}]", fetch("https://api.example/top/clans?keys=tag"));
        // A different token proves a new one was fetched after the refusal.
        assertNotEquals(before, ApiClient.getToken());
    }

    @Test
    public void anUnreachableApiGivesTheConnectionFailedText() throws Exception {
        StubApiServer.stop();
        try {
            assertEquals("Error: Connection failed. Please check your internet connection.", fetch("https://api.example/top/players"));
        } finally {
            // Restarting in finally leaves the server running for later tests even when the
            // assertion fails.
            StubApiServer.start();
        }
    }
}
