package lib.core.app.model;

/**
 * The stored book (the DialogItem JSON in pref "book") read for its sale price only: price is
 * DialogItem's price field (integer cents as text).
 */
public class Book {
    public String price;

    public String getData() {
        return price;
    }
}
