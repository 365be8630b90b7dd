/*
 * Holds one player's parsed profile fields; equality, hash and toString use TAG alone.
 */
package in.cysatra.clashroyalechestcycle;

import java.util.Objects;

public class Profile implements Comparable<Profile> {
    public String Name, TAG;
    int Trophy, Rank, MaxTrophy;
    Deck curDeck;
    String CName, CTAG, CIcon, CRole;
    int CDonation, CDonationReceived;
    String AName, AArena;
    int SWin, SLoss, SDraw, STotal;
    int threeCrownWin,totalDonation,challengeMaxWins,playerLevel;
    float SWinPercent,SLossPercent,SWin2LossPercent;
    String lastSeen;

    Profile(){

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Profile md=(Profile) obj;
        return TAG.equals(md.TAG);

    }
    @Override
    public int hashCode(){
        return Objects.hash(TAG);
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Orders by SWin, highest first: a profile with SWin 10 compared with one of SWin 20 returns
     * 10, so the 20-win profile sorts ahead.
     */
    @Override
    public int compareTo(Profile t) {
        return t.SWin-SWin;
    }
}
