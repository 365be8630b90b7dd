/*
 * Jackson binding for one row of a finished race's results: the clan's rank, its trophy change and
 * the clan itself.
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
public class Standing {
    @JsonProperty("rank")
    private int rank;
    @JsonProperty("trophyChange")
    private int trophyChange;
    @JsonProperty("clan")
    private Clan clan;
}
