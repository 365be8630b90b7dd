/*
 * Jackson binding for a clan badge in API JSON: unknown keys are ignored on read, null fields are
 * left out on write, and snake_case keys map onto camelCase fields.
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
public class Badge {
    @JsonProperty("name")
    public String name;
    @JsonProperty("icon_swf")
    public String iconSwf;
    @JsonProperty("icon_export_name")
    public String iconExportName;
    @JsonProperty("category")
    public String category;
    /**
     * Boxed, so a missing id stays null and is omitted from output.
     */
    @JsonProperty("id")
    public Long id;
    @JsonProperty("image")
    public String image;
}
