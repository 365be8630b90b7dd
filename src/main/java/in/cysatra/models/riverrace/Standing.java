package in.cysatra.models.riverrace;

import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * One clan's final rank and trophy change in a logged race.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Standing {
    @JsonPropertyName("rank")
    private int rank;
    @JsonPropertyName("trophyChange")
    private int trophyChange;
    @JsonPropertyName("clan")
    private Clan clan;
}
