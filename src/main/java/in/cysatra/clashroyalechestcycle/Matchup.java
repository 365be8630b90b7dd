/*
 * Data for one battle row. Each per-side array has two slots indexed by battle, battleCount sets
 * how many slots MatchupAdapter fills, and the crown counts decide the result.
 */
package in.cysatra.clashroyalechestcycle;

public class Matchup
{
String name;
int teamCrowns,oppoCrowns,battleCount;
final String[]teamIconUrls,oppoIconUrls,teamPlayerNames,oppoPlayerNames,teamClanNames,oppoClanNames,
teamPlayerTags,oppoPlayerTags,teamClanTags,oppoClanTags;
final Deck[] teamDecks = new Deck[2],oppoDecks = new Deck[2];

Matchup(){
teamPlayerNames = new String[2];
oppoPlayerNames = new String[2];
teamPlayerTags = new String[2];
oppoPlayerTags = new String[2];
teamClanNames = new String[2];
oppoClanNames = new String[2];
teamIconUrls = new String[2];
oppoIconUrls = new String[2];
teamClanTags = new String[2];
oppoClanTags = new String[2];
}
}
