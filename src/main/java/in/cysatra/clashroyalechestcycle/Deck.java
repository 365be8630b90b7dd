/*
 * Holds a deck of Card objects and the profiles linked to it. From the cards it derives an id
 * string, a share link, the average elixir cost, and a name that equals and hashCode use. Cards
 * come from setCards or from loadFromIds, which picks them out of MainActivity.cards. The share
 * link is cached after the first call and the name is cached once the deck has eight cards, so
 * both keep the cards that were present when they were first computed.
 */
package in.cysatra.clashroyalechestcycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Deck{
    private String cachedName;
    String link = "";
    public ArrayList<Card> cards = new ArrayList<>();
    ArrayList<Profile> profiles = new ArrayList<>();

    boolean hasCardNamed(String cardName)
    {
        for(int i = 0;i < cards.size();i++)
            if(cards.get(i).name.equals(cardName))
                return true;
        return false;
    }

    /**
     * Appends matching cards to the current list in the order of MainActivity.cards, not the order
     * of idList, and an id listed twice still adds its card only once.
     */
    @JsonIgnore
    public void loadFromIds(String idList)
    {
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(idList.split(";")));
        for(Card card : MainActivity.cards)
            if(ids.contains(card.id+""))
                cards.add(card);
    }

    /**
     * Always divides by 8, then rounds to two decimals: cards that sum to 29 give 3.625, times 100
     * is 362.5, which rounds to 363, so the result is 3.63.
     */
    @JsonIgnore
    public float averageElixir()
    {
        int elixirs = 0;
        for(int i = 0;i < cards.size();i++)
            elixirs += cards.get(i).elixir;
        return Math.round(elixirs/8.0f*100.0f)/100.0f;
    }

    /**
     * Each id is followed by ";", so ids 1 and 2 give "1;2;", the format that loadFromIds splits.
     */
    @JsonIgnore
    public String toIdString()
    {
        StringBuilder s = new StringBuilder();
        for(Card card : cards)
            s.append(card.id).append(";");
        return s.toString();
    }

    /**
     * Builds the share URL only when link is null or empty, removes the trailing ";", and stores
     * the result in link; later changes to the cards do not update it.
     */
    public String getLink()
    {
        if(link==null||link.equals(""))
        {
            link = "https://link.clashroyale.com/deck/en?deck=";
            for(Card card : cards)
                link += card.id + ";";
            link = link.substring(0,link.length()-1);
        }
        return link;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal when both decks hold as many cards and every card in o is in this deck.
        if(o instanceof Deck)
        {
            Deck x = (Deck)o;
            if(x.cards.size() != cards.size()) return false;
            for(Card card : x.cards)
                if(!hasCardNamed(card.name)) return false;
            return true;
        }
        else return false;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    @JsonIgnore
    public String getCardIcon(int i)
    {
        return cards.get(i).getIcon();
    }

    public void setCards(ArrayList<Card> cards)
    {
        this.cards = cards;
    }

    /**
     * Hashes the sorted, joined card names, so decks with the same cards in a different order get
     * the same hash.
     */
    @Override
    public int hashCode() {
        String name = toString();
        return name.hashCode();
    }

    /**
     * Once an eight-card deck has been named, that cached name is returned even if setCards later
     * replaces the list.
     */
    @Override
    public String toString() {
        if(cachedName != null)
            return cachedName;
        List<String> cardNames = new ArrayList<>();
        for(Card c : cards)
            cardNames.add(c.name);
        Collections.sort(cardNames);
        StringBuilder name = new StringBuilder();
        for(String cName : cardNames)
            name.append(cName);
        // Only a complete deck's name is cached
        if(cardNames.size() == 8)
            cachedName = name.toString();
        return name.toString();
    }
}
