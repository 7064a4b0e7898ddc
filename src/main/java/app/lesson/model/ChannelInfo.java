package app.lesson.model;

/**
 * One unit of a unit grid: id is the unit id, album the book id, size the image file name,
 * tag the unit's path/number and comment its list index. The remote image source is the public
 * url (lesson and test grids) or imageUrl (text-explanation grid), each written and read by its
 * own screen.
 */
public class ChannelInfo {
    public String id;
    public String album;
    public String title;
    public String tag;
    public String size;
    public String comment;
    public String url;
    public String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbum() {
        return album;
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
