package in.cysatra.models.riverrace;

import java.util.ArrayList;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * One finished race in the log, with its standings.
 */
@Data
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiverRaceLog {
    @JsonProperty("seasonId")
    private int seasonId;
    @JsonProperty("sectionIndex")
    private int sectionIndex;
    /**
     * hh is the 12-hour clock, so afternoon times do not round-trip: for example
     * "20210101T130000.000" does not fit the hour field.
     */
    @JsonProperty("createdDate")
    @JsonFormat(
            pattern = "yyyyMMdd'T'hhmmss'.'SSS",
            shape = JsonFormat.Shape.STRING
    )
    private Date createdDate;
    @JsonProperty("standings")
    private ArrayList<Standing> standings;
}
