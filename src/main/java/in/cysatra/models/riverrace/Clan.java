/*
 * Jackson binding for one clan in a river race, with its totals, badge and participants; unknown
 * keys are ignored, and Lombok @Data supplies the accessors.
 */
package in.cysatra.models.riverrace;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Clan {
    @JsonProperty("tag")
    private String tag;
    @JsonProperty("name")
    private String name;
    /**
     * The int fields read as 0 when absent and, being primitives, are always written despite
     * NON_NULL.
     */
    @JsonProperty("fame")
    private int fame;
    @JsonProperty("repairPoints")
    private int repairPoints;
    @JsonProperty("participants")
    private final List<Participant> participants = null;
    @JsonProperty("clanScore")
    private int clanScore;
    @JsonProperty("badge")
    private Badge badge;
    @JsonProperty("periodPoints")
    private String periodPoints;
}
