/*
 * Holds a most-recent-first list of player profiles, capped at RECENT_TAG_LIMIT entries, and turns
 * it into and back from JSON with Jackson.
 */
package in.cysatra.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import com.fasterxml.jackson.databind.json.JsonMapper;

import in.cysatra.clashroyalechestcycle.Profile;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class TagPrefStore {
    @JsonProperty
    private int RECENT_TAG_LIMIT = 10;
    @Getter
    private ArrayList<Profile> tags = new ArrayList<>();

    /**
     * If an equal profile is present, it is removed and reinserted at the front. Example: with the
     * limit at 10 and 10 stored, a new tag makes 11, and the oldest is dropped.
     */
    public void addFavTag(Profile tag) {
        this.tags.remove(tag);
        ArrayList<Profile> tags = new ArrayList<>();
        tags.add(tag);
        tags.addAll(this.tags);
        while (tags.size() > RECENT_TAG_LIMIT) {
            tags.remove(tags.size() - 1);
        }
        this.tags = tags;
    }

    /**
     * Only tags are copied from the parsed object; this instance keeps its own RECENT_TAG_LIMIT.
     */
    public void deserialize(String serializedStr) throws JsonProcessingException {
        TagPrefStore store = new JsonMapper().readValue(serializedStr, this.getClass());
        this.tags = store.tags;
    }

    public String serialize() throws JsonProcessingException {
        return (new JsonMapper()).writeValueAsString(this);
    }
}
