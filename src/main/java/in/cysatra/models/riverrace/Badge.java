package in.cysatra.models.riverrace;

import jsonannotations.JsonIgnoreUnknown;
import jsonannotations.JsonInclude;
import jsonannotations.JsonPropertyName;

import lombok.Data;

/**
 * Badge of a clan; unknown JSON fields are ignored and null fields are left out when writing.
 */
@Data
@JsonIgnoreUnknown(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Badge {
    @JsonPropertyName("name")
    public String name;
    @JsonPropertyName("icon_swf")
    public String iconSwf;
    @JsonPropertyName("icon_export_name")
    public String iconExportName;
    @JsonPropertyName("category")
    public String category;
    /**
     * Long rather than long, so a missing id stays null and is omitted on output.
     */
    @JsonPropertyName("id")
    public Long id;
    @JsonPropertyName("image")
    public String image;
}
