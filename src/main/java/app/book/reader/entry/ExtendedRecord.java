package app.book.reader.entry;

public class ExtendedRecord {


    public void clearUrl(String url) { }

    public void setTags(String tags) {
    this.tags = tags;
}

    /**
     * Boxed and starts false, but setVisible(null) stores null, and unboxing that in a condition
     * throws NullPointerException.
     */
    public Boolean visible = false;

    public String getName() { return name; }

    public String getAlias() { return alias; }

    public int getIndex() { return index; }

    /**
     * Same as visible: starts false, can be set to null, and unboxing null throws.
     */
    public Boolean enabled = false;

    public void setLabel(String label) { this.label = label; }

    public void setVisible( Boolean visible) { this.visible = visible; }

    public void setType(String type) { this.type = type; }

    /**
     * A fresh instance reports -1 until setIndex runs. Any int, including negatives, is stored
     * unchecked.
     */
    public int index = -1;

    public void setIndex(int index) { this.index = index; }

    public void setImage(String image) { this.image = image; }

    public String getInfo() { return info; }

    public void setCode(String code) { this.code = code; }

    public String type;

    /**
     * Starts non-null, unlike the other String fields, which start null.
     */
    public String alias = "";

    public String getLabel() { return label; }

    public String getType() { return type; }

    public String getCode() { return code; }

    public void setNotes(String notes) { this.notes = notes; }

    public String getImage() { return image; }

    /**
     * Starts at -1 like index; setRank stores any int unchecked.
     */
    public int rank = -1;

    public String getTags() {
        return tags;
    }

public void setRank(int rank) { this.rank = rank; }

    public String sourceId;

    public void setAlias(String alias) { this.alias = alias; }

    public String getUrl() { return url; }

    public String getScore() { return score; }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getNotes() { return notes; }

    public String label;

    public int getRank() { return rank; }

    /**
     * Returns the boxed field as is, so it can be null.
     */
    public Boolean isEnabled() { return enabled; }

    public void setName(String name) {
        this.name = name;
    }

    public String tags;

    public String getSourceId() { return sourceId; }

    public Boolean isVisible() { return visible; }

    public String name;
    public String image;
    public String url;
    public String notes;
    public String code;
    public String score;
    public String description;
    public String category;

    public void setEnabled( Boolean enabled) {
        this.enabled = enabled;
    }

    public String info;

    public void setScore(String score) { this.score = score; }

    public void setUrl(String url) { this.url = url; }



    public void setInfo(String info) { this.info = info; }



}
