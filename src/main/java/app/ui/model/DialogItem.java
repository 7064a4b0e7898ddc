package app.ui.model;

/**
 * Plain data holder with public fields, so code can write them without the setters. Unset strings
 * are null, ints are 0 and enabled is false, so a real 0 cannot be told apart from an unset value.
 */
public class DialogItem {
    public String code;
    public int count;
    public String description;
    public String detail;
    /**
     * False until setEnabled(true) or a direct write.
     */
    public boolean enabled;
    public String extra;
    public String group;
    public String hint;
    public String icon;
    public int id;
    public String image;
    public int index;
    public String key;
    public String label;
    public int level;
    public String link;
    public String name;
    public String note;
    public String path;
    public String remark;
    public int sort;
    public String source;
    public int status;
    public String subtitle;
    public String summary;
    public String tag;
    public String text;
    public String title;
    public int type;
    public String url;
    public String value;

    // The value is not stored.
    public void setContent(String content) {}

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * key has no setter and is set only by writing the field. The same holds for summary, extra,
     * detail, tag, note and subtitle.
     */
    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return this.link;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public String getNote() {
        return this.note;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
