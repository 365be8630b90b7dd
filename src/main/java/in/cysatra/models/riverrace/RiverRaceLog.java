package in.cysatra.models.riverrace;

import java.util.ArrayList;
import java.util.Date;

import jsonannotations.JsonDateFormat;
import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * One finished race in the log, with its standings.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiverRaceLog {
    @JsonPropertyName("seasonId")
    private int seasonId;
    @JsonPropertyName("sectionIndex")
    private int sectionIndex;
    /**
     * hh is the 12-hour clock, so afternoon times do not round-trip: for example
     * "20210101T130000.000" does not fit the hour field.
     */
    @JsonPropertyName("createdDate")
    @JsonDateFormat(
            pattern = "yyyyMMdd'T'hhmmss'.'SSS",
            shape = JsonDateFormat.Shape.STRING
    )
    private Date createdDate;
    @JsonPropertyName("standings")
    private ArrayList<Standing> standings;
}
