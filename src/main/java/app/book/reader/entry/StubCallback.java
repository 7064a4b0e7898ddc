package app.book.reader.entry;

/**
 * One answer of a test as it is submitted: onLoad keeps the question id and onError the user's
 * answer, so that the JSON of a list of these carries both.
 */
public class StubCallback {
    public String id;
    public String answer;

    public void onLoad(String content) { id = content; }

    public void onError(String error) { answer = error; }
}
