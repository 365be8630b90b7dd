package in.cysatra.models.riverrace;

import java.util.List;

import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * One clan's entry in a river race. Unknown fields are ignored, and null fields are not written.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Clan {
    @JsonPropertyName("tag")
    private String tag;
    @JsonPropertyName("name")
    private String name;
    @JsonPropertyName("fame")
    private int fame;
    @JsonPropertyName("repairPoints")
    private int repairPoints;
    /**
     * Final and set to null, so only the JSON mapper can fill it; read it through the getter.
     */
    @JsonPropertyName("participants")
    private final List<Participant> participants = null;
    @JsonPropertyName("clanScore")
    private int clanScore;
    @JsonPropertyName("badge")
    private Badge badge;
    /**
     * Kept as a string, not a number.
     */
    @JsonPropertyName("periodPoints")
    private String periodPoints;
}
