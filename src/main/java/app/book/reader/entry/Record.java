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

    // A finished test as the test screen names it: the date-time is title (Name, CreateTime) and
    // the score summary (Score); timeLong is the time taken in seconds as text (Time, TimeLong).
    public String id;
    public String userId;
    public String unitId;
    public String emId;
    public String timeLong;

    public void setId(String id) { this.id = id; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setUnitId(String unitId) { this.unitId = unitId; }

    public void setEmId(String emId) { this.emId = emId; }

    public void setName(String name) { this.title = name; }

    public String getCreateTime() { return title; }

    public void setScore(String score) { this.summary = score; }

    public String getScore() { return summary; }

    public void setTime(String time) { this.timeLong = time; }

    public String getTimeLong() { return timeLong; }


}
