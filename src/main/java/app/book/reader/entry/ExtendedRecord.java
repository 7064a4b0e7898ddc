/*
 * A plain data holder that joins a general listing record (name, alias, index, rank, flags, links
 * and text fields) with the state of one quiz question. Every field is public, so callers can
 * write any field directly and skip the setters. No setter checks or changes its input. A fresh
 * record starts with index and rank at -1, visible and enabled at false, alias as an empty string,
 * and every other String as null.
 */
package app.book.reader.entry;

public class ExtendedRecord {


    public void clearUrl(String url) { }

    public void setTags(String tags) {
    this.tags = tags;
}

    /**
     * visible is a Boolean wrapper, so setVisible(null) is accepted; isVisible then returns null,
     * and using that result directly in an if condition throws a NullPointerException when it is
     * unboxed.
     */
    public Boolean visible = false;

    public String getName() { return name; }

    public String getAlias() { return alias; }

    public int getIndex() { return index; }

    /**
     * enabled is a Boolean wrapper like visible, so isEnabled can return null after
     * setEnabled(null).
     */
    public Boolean enabled = false;

    public void setLabel(String label) { this.label = label; }

    public void setVisible( Boolean visible) { this.visible = visible; }

    public void setType(String type) { this.type = type; }

    /**
     * index starts at -1 rather than 0, so a value of 0 or more comes only from setIndex or a
     * direct write; setIndex accepts any int, negatives included.
     */
    public int index = -1;

    public void setIndex(int index) { this.index = index; }

    public void setImage(String image) { this.image = image; }

    public String getInfo() { return info; }

    public void setCode(String code) { this.code = code; }

    public String type;

    /**
     * alias starts as an empty string, so getAlias returns a non-null value until setAlias(null)
     * or a direct write stores null.
     */
    public String alias = "";

    public String getLabel() { return label; }

    public String getType() { return type; }

    public String getCode() { return code; }

    public void setNotes(String notes) { this.notes = notes; }

    public String getImage() { return image; }

    /**
     * rank starts at -1, like index, and setRank stores any int unchanged.
     */
    public int rank = -1;

    public String getTags() {
        return tags;
    }

public void setRank(int rank) { this.rank = rank; }

    public String sourceId;

    public void setAlias(String alias) { this.alias = alias; }

    public String getUrl() { return url; }

    public String getScore() { return score; }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getNotes() { return notes; }

    public String label;

    public int getRank() { return rank; }

    public Boolean isEnabled() { return enabled; }

    public void setName(String name) {
        this.name = name;
    }

    public String tags;

    public String getSourceId() { return sourceId; }

    public Boolean isVisible() { return visible; }

    public String name;
    public String image;
    public String url;
    public String notes;
    public String code;
    /**
     * score is stored as text, and getScore returns it exactly as it was set, without parsing it
     * as a number.
     */
    public String score;
    public String description;
    public String category;

    public void setEnabled( Boolean enabled) {
        this.enabled = enabled;
    }

    public String info;

    public void setScore(String score) { this.score = score; }

    public void setUrl(String url) { this.url = url; }



    public void setInfo(String info) { this.info = info; }

    // A quiz question as the test screen names it: the prompt is set as the hint, the answer as
    // the right answer, the media file as the sound file, the note is image and the user's answer
    // is also set as the selected answer. selectedIndex is -1 until a choice is made.
    public String id;
    public String stem;
    /**
     * options and optionOssUrls are each held as one String; nothing in this class splits them
     * into separate choices.
     */
    public String options;
    public String optionOssUrls;
    public String prompt;
    public String answer;
    public String mediaOssUrl;
    public String mediaFile;
    public String top;
    public String bottom;
    public String answerWord;
    public String userAnswer;
    /**
     * answerIndex is a primitive int with the default 0, while selectedIndex starts at -1; on a
     * fresh record answerIndex == selectedIndex is therefore false (0 versus -1) until a choice is
     * stored.
     */
    public int answerIndex;
    public int selectedIndex = -1;
    /**
     * submitted and right are primitive booleans that default to false and can never be null,
     * unlike the Boolean fields visible and enabled.
     */
    public boolean submitted;
    public boolean right;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getStem() { return stem; }

    public void setStem(String stem) { this.stem = stem; }

    public String getOptions() { return options; }

    public void setOptions(String options) { this.options = options; }

    public String getPrompt() { return prompt; }

    public void setHint(String hint) { this.prompt = hint; }

    public String getAnswer() { return answer; }

    public void setRightAnswer(String rightAnswer) { this.answer = rightAnswer; }

    public String getMediaFile() { return mediaFile; }

    public void setSoundFile(String soundFile) { this.mediaFile = soundFile; }

    /**
     * getNote returns the same value as getImage, so setImage is how it changes; setNotes writes
     * the separate notes field that getNotes reads.
     */
    public String getNote() { return image; }

    public String getTop() { return top; }

    public void setTop(String top) { this.top = top; }

    public String getBottom() { return bottom; }

    public void setBottom(String bottom) { this.bottom = bottom; }

    public int getAnswerIndex() { return answerIndex; }

    public void setAnswerIndex(int answerIndex) { this.answerIndex = answerIndex; }

    public String getAnswerWord() { return answerWord; }

    public void setAnswerWord(String answerWord) { this.answerWord = answerWord; }

    public String getUserAnswer() { return userAnswer; }

    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }

    /**
     * setSelectedAnswer and setUserAnswer overwrite the same field, so whichever of them is called
     * later wins.
     */
    public void setSelectedAnswer(String selectedAnswer) { this.userAnswer = selectedAnswer; }

    public int getSelectedIndex() { return selectedIndex; }

    /**
     * setSelectedIndex stores any int; nothing here checks it against the number of options or
     * keeps it in step with userAnswer.
     */
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }

    public boolean isSubmitted() { return submitted; }

    public void setSubmitted(boolean submitted) { this.submitted = submitted; }

    public boolean isRight() { return right; }

    public void setRight(boolean right) { this.right = right; }



}
