package app.lesson.model;

/**
 * One slide of a text-explanation player. The portrait and landscape players name the same values
 * differently, so several accessors read one field: kind ("image"): type (Url, Type); start time
 * in seconds: album (Album, Title); slide image: id (Id, Image). The public url is the remote
 * source of the image.
 */
public class TrackSummary {
    public String type;
    public String album;
    public String id;
    public String artist;
    public String duration;
    public String note;
    public String tags;
    public String status;
    public String url;

    public String getUrl() {
        return type;
    }

    public void setUrl(String url) {
        this.type = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        this.album = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return id;
    }

    public void setImage(String image) {
        this.id = image;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
