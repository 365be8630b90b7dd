package in.cysatra.models.riverrace;

import java.util.List;

import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * Current river race: clan is the one asked about, and clans lists every clan in the race.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiverRace {
    @JsonPropertyName("state")
    private String state;
    @JsonPropertyName("clan")
    private Clan clan;
    /**
     * Final and set to null, so it is filled only by deserialization.
     */
    @JsonPropertyName("clans")
    private final List<Clan> clans = null;
    @JsonPropertyName("sectionIndex")
    private int sectionIndex;
}
