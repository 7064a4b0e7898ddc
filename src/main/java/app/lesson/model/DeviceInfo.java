package app.lesson.model;

/**
 * One slide image of a text-explanation lesson (not the device classes of the same name). Several
 * accessors read one field: start time in seconds: title (Title, Num); image: tag (Tag, Pic,
 * Image). The public path (portrait player) and imageUrl (landscape player) are the remote image
 * source, each written and read by its own screen.
 */
public class DeviceInfo {
    public String id;
    public String lessonId;
    public String title;
    public String tag;
    public String tags;
    public String album;
    public String size;
    public String status;
    public String path;
    public String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNum(String num) {
        this.title = num;
    }

    public String getTag() {
        return tag;
    }

    public void setPic(String pic) {
        this.tag = pic;
    }

    public String getImage() {
        return tag;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAlbum() {
        return album;
    }

    public void setAudio(String audio) {
        this.album = audio;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
