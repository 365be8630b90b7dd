/*
 * Jackson binding for a current river race: the player's own clan sits under "clan", and the
 * competing clans are listed under "clans".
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
public class RiverRace {
    @JsonProperty("state")
    private String state;
    @JsonProperty("clan")
    private Clan clan;
    /**
     * Final with no Lombok setter, as in Clan.participants.
     */
    @JsonProperty("clans")
    private final List<Clan> clans = null;
    @JsonProperty("sectionIndex")
    private int sectionIndex;
}
