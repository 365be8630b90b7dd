/*
 * Sends analytics events, user properties and exception reports to Firebase, and shows an error
 * dialog whose details are also logged as an event. Each analytics call fetches the
 * FirebaseAnalytics instance again from the context it is given and stores it in the shared static
 * field, so no setup call is needed first. logException links the Crashlytics report to the player
 * tag saved in the "PlayerInfo" preferences, then uses logEvent and createBundle to send a summary
 * event.
 */
package in.cysatra.clashroyalechestcycle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.InetAddress;

import t9.e_2;

import util.EventLogger;

public class AnalyticsHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Puts one value under the "ID" key, the key every bundle from this class uses.
     */
    public static Bundle createBundle(String msg){
        Bundle b = new Bundle();
        b.putString("ID", msg);
        return b;
    }
    /**
     * Puts the message under "ID" and a second value under "VAL"; showErrorSafely and logException
     * put their detail text in "VAL".
     */
    public static Bundle createBundle(String msg, String detail){
        Bundle b = new Bundle();
        b.putString("ID", msg);
        b.putString("VAL", detail);
        return b;
    }
    // True when the host name resolves
    static boolean isOnline()
    {
        boolean problem = false;
        // Any exception from the name lookup, such as having no network, makes the method return
        // false.
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            problem = ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
        return !problem;
    }
    /**
     * Setting the property named "TAG" also makes its value the analytics user ID.
     */
    static void setUserProperty(Activity ac,String prop,String val){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ac);
        mFirebaseAnalytics.setUserProperty(prop, val);
        if(prop.equals("TAG"))
            mFirebaseAnalytics.setUserId(val);
    }
    private static void showErrorDialog(Activity ac, String msg, String desc){
        new e_2.a_2(ac)
            .w(msg)
            .j(false)
            .p(desc)
            .o(Color.WHITE)
            .u("#E65100")
            .v(ac.getString(R.string.TID_STUDIO_CONFIRM_OKAY))
            .g(ac::finish)
            .i();
    }
    /**
     * Can be called from any thread: the error is logged at once and the dialog is posted to the
     * UI thread. If the activity is already finishing, the method returns before logging anything
     * and no dialog is built.
     */
    static void showErrorSafely(Activity ac, String msg, String desc){
        if(ac.isFinishing())return;
        AnalyticsHelper.logEvent(ac, "error_dialog", AnalyticsHelper.createBundle(msg, desc));
        ac.runOnUiThread(() -> showErrorDialog(ac, msg, desc));
    }
    public static void logEvent(Context ctx, String event, Bundle b){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        mFirebaseAnalytics.logEvent(event, b);
    }
    public static void recordException(Exception e){
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    /**
     * Records the exception in Crashlytics under the saved player tag, or "NONE" when no tag is
     * saved, then sends a "log_exception" analytics event and passes the exception class to
     * EventLogger under "exception_count".
     */
    public static void logException(Context ctx, Exception e){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        SharedPreferences prefs = ctx.getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE);
        String tag = prefs.getString("TAG", "NONE");
        crashlytics.setUserId(tag);
        crashlytics.recordException(e);
        e.printStackTrace();
        // Location of the first stack frame from the app's own code
        String line = "";
        for(StackTraceElement t : e.getStackTrace()){
            // The first frame whose class name contains "cysatra" is picked. If there is none,
            // the location stays empty.
            if(t.getClassName().contains("cysatra")){
                line = t.getFileName()+":"+t.getLineNumber();
                break;
            }
        }
        // The event ID holds the class name and the message, e.g. "java.lang.IllegalStateException
        // boom"; a null message prints as "null". VAL holds the location found above, such as
        // "Deck.java:320", or stays empty.
        logEvent(ctx, "log_exception", createBundle(e.getClass().getName()+" "+e.getMessage(), line));
        // Class.toString adds a "class " prefix, so the value sent looks like "class
        // java.lang.IllegalStateException".
        EventLogger.log(ctx, "exception_count", e.getClass().toString());
    }
}
