package app.ui.fragment;

/**
 * One home tile: hint is the caption shown, text the class name of the screen the tile opens.
 */
public class TextHolder {
    public String hint;
    public String text;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
