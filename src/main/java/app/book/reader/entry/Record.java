package app.book.reader.entry;

/**
 * Plain holder; the public fields and the setters write the same state, so a direct field write
 * skips nothing.
 */
public class Record {

    public String title;

    public String author;

    public void clearLinks(String links) { }

    public void setAuthor(String author) { this.author = author; }

    public void clearImages(String images) { }

    public void clearTags(String tags) { }

    public void setTitle(String title) { this.title = title; }

    public void setSummary(String summary) { this.summary = summary; }

    public String summary;

    public void clearNotes(String notes) { }

    public String getSummary() { return summary; }

    public String getTitle() { return title; }

    public String getAuthor() { return author; }


}
