package app.lesson.model;

/**
 * One exercise of a lesson: tag is the type ("1".."6"), title the cue in seconds, path the
 * question, name the choices, url the answer, key the media file, date the prompt, genre the
 * note text, year the media URL prefix and the public note the picture URL prefixes.
 * duration and artist hold the two parts of the question while it is shown. The user's answer is
 * userAnswer (setUserAnswer, setNote), kept apart from the public note.
 */
public class TrackInfo {
    public String id;
    public String album;
    public String title;
    public String size;
    public String tag;
    public String path;
    public String name;
    public String url;
    public String key;
    public String date;
    public String genre;
    public String duration;
    public String artist;
    public String userAnswer;
    public String year;
    public String note;

    public void setId(String id) {
        this.id = id;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setNote(String note) {
        this.userAnswer = note;
    }
}
