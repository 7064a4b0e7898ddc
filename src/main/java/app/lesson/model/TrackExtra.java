package app.lesson.model;

/**
 * One lesson of a lesson list (text explanation or video lesson), handed between screens as JSON.
 * The two lesson screens name the same values differently, so several accessors read one field:
 * lesson id: id (Id, LessonId); title: title (Title, Url); audio/video file name: album (Album,
 * Audio); subtitle: subtitle (Subtitle, Key); unit id: unitId (UnitId, Date); row index: index
 * (Index, Count). The remote media source is the public url (setRemoteAudioPath writes it; the
 * text-explanation list sets it directly). The video-lesson list's columns reach the players' names:
 * cache file name album (ImgPath), intro size (AudioLength), teacher tag (SubLen).
 */
public class TrackExtra {
    public String id;
    public String title;
    public String album;
    public String size;
    public String tag;
    public String path;
    public String name;
    public String unitId;
    public String index;
    public String subtitle;
    public String url;
    public int lessonType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAudio() {
        return album;
    }

    public String getSize() {
        return size;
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

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setDate(String date) {
        this.unitId = date;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setCount(String count) {
        this.index = count;
    }

    public void setRemoteAudioPath(String remoteAudioPath) {
        this.url = remoteAudioPath;
    }

    public void setImgPath(String imgPath) {
        this.album = imgPath;
    }

    public void setAudioLength(String audioLength) {
        this.size = audioLength;
    }

    public void setSubLen(String subLen) {
        this.tag = subLen;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return subtitle;
    }
}
