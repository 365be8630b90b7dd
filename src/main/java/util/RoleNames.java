package util;

import android.content.Context;

import in.cysatra.clashroyalechestcycle.R;

/**
 * Display names of the clan roles the API sends.
 */
public final class RoleNames {
    private RoleNames() {
    }

    /**
     * An unknown or null role is shown as given.
     */
    public static String getRoleName(Context context, String role) {
        // Null comes back as null rather than as text.
        if (role == null)
            return null;
        // Matching is exact and case-sensitive: "coLeader" is translated, but "Leader" is shown as
        // it is.
        switch (role) {
            case "member":
                return context.getString(R.string.TID_STUDIO_MEMBER);
            case "elder":
                return context.getString(R.string.TID_STUDIO_ELDER);
            case "coLeader":
                return context.getString(R.string.TID_STUDIO_CO_LEADER);
            case "leader":
                return context.getString(R.string.TID_STUDIO_LEADER);
            default:
                return role;
        }
    }
}
