package in.cysatra.models.riverrace;

import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * One member's activity within a clan's river race entry; int fields default to 0 when absent from
 * the JSON.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Participant {
    @JsonPropertyName("tag")
    private String tag;
    @JsonPropertyName("name")
    private String name;
    @JsonPropertyName("fame")
    private int fame;
    @JsonPropertyName("repairPoints")
    private int repairPoints;
    @JsonPropertyName("boatAttacks")
    private int boatAttacks;
    @JsonPropertyName("decksUsed")
    private int decksUsed;
    @JsonPropertyName("decksUsedToday")
    private int decksUsedToday;
}
