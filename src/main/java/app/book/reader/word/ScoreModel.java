package app.book.reader.word;

/**
 * A pronunciation score (0-100) from the scoring reply ({"score": ...}) and the index of the
 * sentence it belongs to; getPosition reads that same index.
 */
public class ScoreModel {
    public double score;
    public int index;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return index;
    }
}
