/*
 * Jackson binding for one clan member's river race counters. A counter missing from the JSON stays
 * 0 and is still written out, since NON_NULL never skips primitives.
 */
package in.cysatra.models.riverrace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Participant {
    @JsonProperty("tag")
    private String tag;
    @JsonProperty("name")
    private String name;
    @JsonProperty("fame")
    private int fame;
    @JsonProperty("repairPoints")
    private int repairPoints;
    @JsonProperty("boatAttacks")
    private int boatAttacks;
    @JsonProperty("decksUsed")
    private int decksUsed;
    @JsonProperty("decksUsedToday")
    private int decksUsedToday;
}
