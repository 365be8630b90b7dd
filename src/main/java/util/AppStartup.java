package util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up work every screen needs before it shows anything; safe to call from each of them.
 */
public final class AppStartup {
    private AppStartup() {
    }

    /**
     * Sets up the image loader the first time only.
     */
    public static synchronized void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The application context, so the loader never holds on to an activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
