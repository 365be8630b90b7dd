package in.cysatra.clashroyalechestcycle;

/**
 * A name and tag pair; the recent lists show it by its name.
 */
public class ClanSummary {
    public String name, tag;

    public ClanSummary(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this text, so the lists show only the name and never the tag.
        return name;
    }
}
