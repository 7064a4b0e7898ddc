/*
 * A mutable data holder that only stores and returns values. It has public String and int fields
 * with plain getter and setter pairs, and it keeps a list of nested Entry records. A set of alias
 * getters lets the word screens read some of these fields under word-related names. No method
 * checks, copies or converts anything, so a value passed to a setter is exactly what the matching
 * getter or the public field later returns.
 */
package app.book.reader.word;

import java.util.List;

/**
 * Every field is public, so code can write a field directly or through its setter, and both paths
 * change the same value. Unset String fields are null.
 */
public class ProfileRecord {
    public String category;
    public String owner;
    public String title;
    public String content;
    public String birthplace;
    public String url;
    public String lastName;
    public String mobile;
    public String summary;
    public String label;
    public String headline;
    public String street;
    public String firstName;
    public String location;
    public String state;
    public String city;
    public String district;
    public String email;
    public String description;
    public String website;
    public String nickname;
    public String districtAlt;
    public String remark;
    public String notesAlt;
    public String zipCode;
    public String caption;
    public String memo;
    public String comment;
    public String tag;
    public String extra;
    public String notes;
    public String realName;
    public String birthday;
    public String phone;
    public String region;
    public String notice;
    public String audioUrl;
    public String videoUrl;
    public String addressLine;
    public String model;
    public String disclaimer;
    public String hint;
    public String noticeText;
    public String introduction;
    public String text;
    public String edition;
    /**
     * The int fields start at 0, which is also Java's default. An int that was never set therefore
     * reads the same as one explicitly set to 0, and callers cannot tell the two apart.
     */
    public int version = 0;
    public int age = 0;
    public int score = 0;
    public int rank = 0;
    public int level = 0;
    public int priority = 0;
    public int position = 0;
    public int status = 0;
    /**
     * payload has a setter but no getter, so code that needs it back reads the public field
     * directly.
     */
    public Object payload;
    /**
     * setEntries stores the caller's list reference and getEntries returns that same reference.
     * Changes made through either side are visible to both, and the list is null until something
     * is assigned.
     */
    public List<Entry> entries;

    public void setPayload(final Object o) { payload = o; }

    public String getCategory() { return category; }
    public void setCategory(final String value) { category = value; }

    public String getOwner() { return owner; }
    public void setOwner(final String value) { owner = value; }

    public String getTitle() { return title; }
    public void setTitle(final String value) { title = value; }

    public String getLabel() { return label; }
    public void setLabel(final String value) { label = value; }

    public String getContent() { return content; }
    public void setContent(final String value) { content = value; }

    /**
     * No null check or copy happens here, so a caller iterating getEntries() must handle null when
     * no list was ever set.
     */
    public List<Entry> getEntries() { return entries; }
    public void setEntries(final List<Entry> list) { entries = list; }

    public String getDescription() { return description; }
    public void setDescription(final String value) { description = value; }

    public String getHeadline() { return headline; }
    public void setHeadline(final String value) { headline = value; }

    public String getLocation() { return location; }
    public void setLocation(final String value) { location = value; }

    public String getState() { return state; }
    public void setState(final String value) { state = value; }

    public String getCity() { return city; }
    public void setCity(final String value) { city = value; }

    public String getDistrict() { return district; }
    public void setDistrict(final String value) { district = value; }

    public void setZipCode(final String value) { zipCode = value; }
    public String getZipCode() { return zipCode; }

    public String getStreet() { return street; }
    public void setStreet(final String value) { street = value; }

    public String getFirstName() { return firstName; }
    public void setFirstName(final String value) { firstName = value; }
    public String getLastName() { return lastName; }
    public void setLastName(final String value) { lastName = value; }

    public String getSummary() { return summary; }
    public void setSummary(final String value) { summary = value; }

    public String getBirthplace() { return birthplace; }
    public void setBirthplace(final String value) { birthplace = value; }

    public String getMobile() { return mobile; }
    public void setMobile(final String value) { mobile = value; }

    public String getUrl() { return url; }
    public void setUrl(final String value) { url = value; }

    public String getWebsite() { return website; }
    public void setWebsite(final String value) { website = value; }

    public String getNickname() { return nickname; }
    public void setNickname(final String value) { nickname = value; }

    public String getEmail() { return email; }
    public void setEmail(final String value) { email = value; }

    public String getDistrictAlt() { return districtAlt; }
    public void setDistrictAlt(final String value) { districtAlt = value; }

    /**
     * remark can only be written through this setter. Reading it requires the public field.
     */
    public void setRemark(final String value) { remark = value; }

    public String getNotesAlt() { return notesAlt; }
    public void setNotesAlt(final String value) { notesAlt = value; }

    public String getCaption() { return caption; }
    public void setCaption(final String value) { caption = value; }

    public void setMemo(final String value) { /* value is not stored */ }

    public String getComment() { return comment; }
    public void setComment(final String value) { comment = value; }

    public String getTag() { return tag; }
    public void setTag(final String value) { tag = value; }

    public int getRank() { return rank; }
    public void setRank(final int value) { rank = value; }

    public int getLevel() { return level; }
    public void setLevel(final int value) { level = value; }

    public int getPriority() { return priority; }
    public void setPriority(final int value) { priority = value; }

    public int getPosition() { return position; }
    public void setPosition(final int value) { position = value; }

    public int getAge() { return age; }
    public void setAge(final int value) { age = value; }

    public int getScore() { return score; }
    public void setScore(final int value) { score = value; }

    // The word screens read some of the fields above under other names: the word is state, the
    // meaning district, the first voice's file name nickname, the book (task) id label, the unit
    // id owner, the word id title and the last sent spelling level description.
    public String getWord() { return state; }
    /**
     * Each alias reads the same field as its ordinary getter. For example, setDistrict("fruit")
     * makes getMeaning() return "fruit". Storing other data in state, district, nickname, label,
     * owner, title or description therefore also changes what the word screens show.
     */
    public String getMeaning() { return district; }
    public String getAudioFileName() { return nickname; }
    public String getTaskId() { return label; }
    public String getUnitId() { return owner; }
    public String getWordId() { return title; }
    public String getSavedLevel() { return description; }
    /**
     * This writes description, the same field that setDescription writes. If setDescription("x")
     * is followed by setSavedLevel("2"), both getDescription() and getSavedLevel() return "2".
     */
    public void setSavedLevel(final String value) { description = value; }

    public void setNotice(final String value) { notice = value; }
    /**
     * setModel and setModelName assign the same field, so whichever of them is called last decides
     * the value of model.
     */
    public void setModel(final String value) { model = value; }
    public void setModelName(final String value) { model = value; }
    public void setDisclaimer(final String value) { disclaimer = value; }
    /** The address text (forms) is addressLine. */
    public void setCommentary(final String value) { addressLine = value; }
    /**
     * This setter and the ones after it have no getters in this class. Their values are only
     * readable through the public fields.
     */
    public void setHint(final String value) { hint = value; }
    public void setNoticeText(final String value) { noticeText = value; }
    public void setIntroduction(final String value) { introduction = value; }
    public void setText(final String value) { text = value; }
    public void setEdition(final String value) { edition = value; }

    /**
     * Entry is a static nested class, so each instance stands alone without a reference to a
     * ProfileRecord. One Entry object can sit in the entries lists of several records at once.
     */
    public static class Entry {
        public String type;
        public String value;
        public String description;
        public String key;
        public String hint;
        public String label;
        public String detail;
        public String text;
        public String tag;
        public String code;
        public String alias;
        public String note;
        /**
         * sortOrder is a String. Any ordering built on it compares text, so "10" sorts before "9"
         * unless a caller parses the value first.
         */
        public String sortOrder;

        public String getKey() { return key; }
        public void setKey(final String value) { key = value; }

        public String getDescription() { return description; }
        public void setDescription(final String value) { description = value; }

        public String getHint() { return hint; }
        public void setHint(final String value) { hint = value; }

        public String getLabel() { return label; }
        public void setLabel(final String value) { label = value; }

        public String getDetail() { return detail; }
        public void setDetail(final String value) { detail = value; }

        public String getValue() { return value; }
        /**
         * this.value is required because the parameter has the same name as the field. Without it,
         * the statement would assign the parameter to itself and leave the field unchanged.
         */
        public void setValue(final String value) { this.value = value; }

        public String getCode() { return code; }
        public void setCode(final String value) { code = value; }

        /**
         * alias, note and sortOrder have setters but no getters. Other code must read those public
         * fields directly.
         */
        public void setAlias(final String value) { alias = value; }

        public void setNote(final String value) { note = value; }
        public void setSortOrder(final String value) { sortOrder = value; }

        /**
         * type is a free-form String and is never validated here, so any value, including null, is
         * accepted.
         */
        public String getType() { return type; }
        public void setType(final String value) { type = value; }

        public String getText() { return text; }
        public void setText(final String value) { text = value; }

        public String getTag() { return tag; }
        public void setTag(final String value) { tag = value; }

    }
}
