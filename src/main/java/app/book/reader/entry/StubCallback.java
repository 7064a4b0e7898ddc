package app.book.reader.entry;

/**
 * Neither method uses its argument; any reaction to load or error comes from an override.
 */
public class StubCallback {

    public void onLoad(String content) {  }

    public void onError(String error) {  }
}
