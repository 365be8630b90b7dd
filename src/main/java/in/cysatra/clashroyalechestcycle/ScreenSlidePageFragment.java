/*
 * Plays the help video from the help_url string in a VideoView with media controls, showing a
 * progress dialog while it loads. A background thread sleeps ten seconds. If neither the info
 * listener nor the error listener has interrupted it by then, it dismisses the dialog and switches
 * to a web page. The listeners and that thread coordinate through one lock. The timeout and error
 * paths both end in openWebFallback, which opens the help page in NotificationWebView and finishes
 * the host activity.
 */
package in.cysatra.clashroyalechestcycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

public class ScreenSlidePageFragment extends Fragment {
    final Object lock = new Object();
    /**
     * Posted to the UI thread by waitForVideo, which itself runs on a background thread, so the
     * toast and the switch to the web page happen on the UI thread.
     */
    private void showVideoTimeout() {
        Toast.makeText(getContext(), "Video Taking Longer To Load!, Switching to Web page...", Toast.LENGTH_LONG).show();
        openWebFallback();
    }

    /**
     * Runs on the thread started in onCreateView and ends the loading wait when nothing else has
     * ended it first.
     */
    private void waitForVideo(ProgressDialog dialog) {
        try {
            // 10_000 ms is ten seconds. An interrupt during the sleep means a listener already
            // handled the start or the failure, so the method returns without touching the dialog.
            Thread.sleep(10_000);
        } catch (InterruptedException ignored) {
            return;
        }
        // Shares the lock with the info and error callbacks, so only one of them dismisses the
        // dialog and reacts at a time.
        // An interrupt that came while this thread waited for the lock means the video started
        // or failed meanwhile.
        synchronized (lock) {
            if (!Thread.currentThread().isInterrupted() && getActivity() != null && !getActivity().isFinishing()) {
                dialog.dismiss();
                AnalyticsHelper.logEvent(getActivity(), "help_tap_video_failed", AnalyticsHelper.createBundle("Video Taking Longer To Load!"));
                getActivity().runOnUiThread(this::showVideoTimeout);
            }
        }
    }

    /**
     * Only the rendering-start event counts as a successful load. The interrupt sits in a try
     * whose finally hides the loading text, logs and dismisses the dialog, so those steps still
     * run if interrupting throws. Returning false leaves every info event marked as not handled.
     */
    private boolean onVideoInfo(Thread thread, ViewGroup root, ProgressDialog dialog, MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            synchronized (lock) {
                try {
                    thread.interrupt();
                } finally {
                    root.findViewById(R.id.loadingText).setVisibility(View.GONE);
                    AnalyticsHelper.logEvent(getActivity(), "help_tap_video_started", AnalyticsHelper.createBundle("NONE"));
                    dialog.dismiss();
                }
            }

        }
        return false;
    }

    /**
     * Any playback error stops the timer and switches to the web page. Returning true marks the
     * error handled, so the video view shows no error alert of its own.
     */
    private boolean onVideoError(Thread thread, ProgressDialog dialog, MediaPlayer mp, int what, int extra) {
        synchronized (lock) {
            // A failing interrupt is logged here, and the finally block still dismisses the dialog
            // and switches to the web page.
            try {
                thread.interrupt();
            } catch (Exception e) {
                AnalyticsHelper.logException(requireContext(), e);
            } finally {
                dialog.dismiss();
                AnalyticsHelper.logEvent(getActivity(), "help_tap_video_failed", AnalyticsHelper.createBundle("Can't Play Video!"));
                Toast.makeText(getContext(), "Can't Play Video!, Switching to Web page...", Toast.LENGTH_LONG).show();
                openWebFallback();
            }
        }
        return true;
    }

    /**
     * Hides the loading text, opens the help page in NotificationWebView through the "URL" extra,
     * then finishes the host activity so it leaves the back stack. requireView and requireContext
     * throw once the fragment's view or context is gone.
     */
    private void openWebFallback() {
        requireView().findViewById(R.id.loadingText).setVisibility(View.GONE);
        Intent intent = new Intent(requireContext().getApplicationContext(), NotificationWebView.class);
        intent.putExtra("URL", "https://web.example/help.html");
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt("PAGE");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);

        // The controller is anchored to the video view so its playback controls appear over it.
        MediaController mc = new MediaController(getContext());
        VideoView surfaceView = rootView.findViewById(R.id.surface_view);

        mc.setAnchorView(surfaceView);
        surfaceView.setMediaController(mc);
        Uri uri = Uri.parse(getString(R.string.help_url));
        surfaceView.setVideoURI(uri);
        // Shown at once. The timeout thread, the info listener and the error listener are the only
        // code that dismisses it.
        ProgressDialog dialog = ProgressDialog.show(getContext(), "Please Wait...", "Loading Video...");
        // Created and started before the listeners are set, since both listener lambdas capture it
        // in order to interrupt it.
        Thread t = new Thread(() -> waitForVideo(dialog));
        t.start();

        surfaceView.setOnInfoListener((mp, what, extra) -> onVideoInfo(t, rootView, dialog, mp, what, extra));
        surfaceView.setOnErrorListener((mp, what, extra) -> onVideoError(t, dialog, mp, what, extra));
        // Playback starts only after both listeners are attached, so the start and error events
        // reach them.
        surfaceView.start();
        return rootView;

    }


}
