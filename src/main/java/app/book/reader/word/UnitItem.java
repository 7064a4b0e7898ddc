package app.book.reader.word;

/**
 * One unit of a unit grid (words, sentences, songs, dialogs, text reading). The screens name the
 * same values differently, so several accessors read one field:
 * unit id: id (UnitId, Id); unit name: title (UnitName, Title, Name); image file name: image
 * (FileName, Image, ImagePath/ImageFile, Path, ImageName); list position: position (Position,
 * Sort, Index); status: status (Status, Published, Locked).
 * The remote image source is a public field each screen writes and reads under its own name:
 * audioUrl (words), url (sentences, text reading), fileUrl (songs), proxyUrl (dialogs).
 * totalCount and learnedCount are numbers as text.
 */
public class UnitItem {
    public String id;
    public String bookId;
    public String title;
    public String image;
    public String imageUrl;
    public String subtitle;
    public String desc;
    public String position;
    public String status;
    public String totalCount;
    public String learnedCount;
    public String audioUrl;
    public String url;
    public String fileUrl;
    public String proxyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnitId() {
        return id;
    }

    public void setUnitId(String unitId) {
        this.id = unitId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitName() {
        return title;
    }

    public void setUnitName(String unitName) {
        this.title = unitName;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileName() {
        return image;
    }

    public void setFileName(String fileName) {
        this.image = fileName;
    }

    public String getImageFile() {
        return image;
    }

    public void setImagePath(String imagePath) {
        this.image = imagePath;
    }

    public String getPath() {
        return image;
    }

    public void setPath(String path) {
        this.image = path;
    }

    public String getImageName() {
        return image;
    }

    public void setImageName(String imageName) {
        this.image = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSort(String sort) {
        this.position = sort;
    }

    public void setIndex(String index) {
        this.position = index;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPublished(String published) {
        this.status = published;
    }

    public void setLocked(String locked) {
        this.status = locked;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getLearnedCount() {
        return learnedCount;
    }

    public void setLearnedCount(String learnedCount) {
        this.learnedCount = learnedCount;
    }
}
