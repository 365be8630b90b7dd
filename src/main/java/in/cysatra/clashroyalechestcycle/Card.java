package in.cysatra.clashroyalechestcycle;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A card as read from the card list JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card {
    public int id, level, arena, elixir;
    public String icon, name, rarity, type, description;

    /**
     * Cards are equal when their names match, so a Card holding only a name finds the full entry
     * through indexOf. This card's name must be set.
     */
    @Override
    public boolean equals(Object obj) {
        return name.equals(((Card) obj).name);
    }

    // Prefers the cached icon for this card's name over the one from the JSON.
    public String getIcon() {
        Map<String, String> cardIcons = MainActivity.cardIcons;
        if (cardIcons.containsKey(name)) {
            return cardIcons.get(name);
        }

        return icon;
    }


    @Override
    public String toString() {
        return this.name;
    }
}
