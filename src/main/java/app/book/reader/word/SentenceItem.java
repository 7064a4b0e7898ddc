package app.book.reader.word;

/**
 * One example sentence of a word card: the sentence, its translation and the audio to play.
 */
public class SentenceItem {
    public String sentence;
    public String example;
    public String audioUrl;

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
