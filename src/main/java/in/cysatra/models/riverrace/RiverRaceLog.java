/*
 * Jackson binding for one finished river race in the log, identified by seasonId and sectionIndex,
 * with its ranked standings and creation time.
 */
package in.cysatra.models.riverrace;

import java.util.ArrayList;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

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
     * HH is the 24-hour clock: "20210101T130000.000" is 1 pm.
     */
    @JsonProperty("createdDate")
    @JsonFormat(
            pattern = "yyyyMMdd'T'HHmmss'.'SSS",
            shape = JsonFormat.Shape.STRING
    )
    private Date createdDate;
    @JsonProperty("standings")
    private ArrayList<Standing> standings;
}
