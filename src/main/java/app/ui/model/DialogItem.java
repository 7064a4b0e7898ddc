/*
 * Plain data holder for a list or book entry, made of public fields with getters and setters,
 * several of which read or write one field under other names. Two setters take text and parse it
 * into int fields. The vip and free flags are held as text, and the free check compares that text
 * with "1".
 */
package app.ui.model;

public class DialogItem {
    public String code;
    /**
     * Unset int fields read 0, booleans false and strings null, so a getter on a fresh item
     * returns null.
     */
    public int count;
    public String description;
    public String detail;
    public boolean enabled;
    public String extra;
    public String group;
    public String hint;
    public String icon;
    public String id;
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
     * key has no setter and is set only by writing the field. The same holds for summary, detail,
     * tag and note.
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

    // The book entity's members. One value read under several names reads one field: the row id
    // is id (Id, Number); the book id bookId (BookId); the data-book
    // id dataBookId (DataId, DataBookId); the cover file name image (Cover, CoverFile, CoverPath,
    // FileName); the book name title (BookName); the introduction description (Intro); the
    // feature lines extra (Features); the group group (GroupId); the vip flag vipFlag (VipFlag,
    // Vip). Prices are integer cents as text; textCount and testCount are numbers as text.
    public String bookId;
    public String dataBookId;
    public String author;
    public String edition;
    public String publisher;
    public String year;
    public String price;
    public String originalPrice;
    public String priceText;
    public String lessonTypes;
    public String vipFlag;
    public boolean purchased;
    public String coverUrl;
    public String freeFlag;
    public String shelfFlag;
    public String hotFlag;
    public String recommendFlag;
    public String newFlag;
    public int typeFlag;
    public int pushFlag;
    public int rankFlag;
    public int limitFlag;
    public int teacherFlag;
    public int hideFlag;
    public int paidFlag;
    public int lessonCount;
    public int kewenCount;
    public int wordCount;
    public int dialogCount;
    public int sentenceCount;
    public int songCount;
    public String textCount;
    public String testCount;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return this.id;
    }

    /**
     * setNumber and setId overwrite each other because both write id.
     */
    public void setNumber(String number) {
        this.id = number;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getDataId() {
        return this.dataBookId;
    }

    public String getDataBookId() {
        return this.dataBookId;
    }

    public String getCover() {
        return this.image;
    }

    public String getCoverFile() {
        return this.image;
    }

    public String getCoverPath() {
        return this.image;
    }

    public String getFileName() {
        return this.image;
    }

    /**
     * Writes image, the field that every cover getter reads.
     */
    public void setFileName(String fileName) {
        this.image = fileName;
    }

    public String getBookName() {
        return this.title;
    }

    public String getIntro() {
        return this.description;
    }

    /**
     * Shares description with setDescription, so the later of the two calls wins.
     */
    public void setIntro(String intro) {
        this.description = intro;
    }

    public String getFeatures() {
        return this.extra;
    }

    /**
     * extra is also the value getFeatures returns.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGroupId() {
        return this.group;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Writes url, the same field setUrl writes.
     */
    public void setBookUrl(String bookUrl) {
        this.url = bookUrl;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text; "2" stores
     * 2, while " 2" throws because of the space.
     */
    public void setStatus(String status) {
        this.status = Integer.parseInt(status);
    }

    /**
     * Parses the same way as setStatus; for example "-1" stores -1 and "1.5" throws.
     */
    public void setLevel(String level) {
        this.level = Integer.parseInt(level);
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEdition() {
        return this.edition;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getYear() {
        return this.year;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return this.originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public String getLessonTypes() {
        return this.lessonTypes;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Maps true to "1" and false to "0", the text form that setVipFlag also accepts directly.
     */
    public void setVip(boolean vip) {
        this.vipFlag = vip ? "1" : "0";
    }

    /**
     * Only the exact text "1" counts as free; null, "0", "true" and " 1" all give false.
     */
    public boolean isFree() {
        return "1".equals(this.freeFlag);
    }

    /**
     * purchased is a plain boolean, unlike the text-valued flags above, so it starts as false.
     */
    public boolean isPurchased() {
        return this.purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
