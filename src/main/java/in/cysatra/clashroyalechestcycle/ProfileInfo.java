/*
 * Plain data holder for one profile entry's display fields, with a profiles list created empty at
 * construction.
 */
package in.cysatra.clashroyalechestcycle;

import java.util.ArrayList;

public class ProfileInfo {
    String label;
    int count;
    int level;
    String title;
    String subtitle;
    String description;
    String imageUrl;
    int rank;
    final ArrayList<Profile> profiles;

    ProfileInfo(){
        profiles = new ArrayList<>();
    }
}
