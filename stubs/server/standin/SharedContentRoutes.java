/*
 * Test stand-in for the app's servers (not app code): endpoints that screens of several areas call
 * alike, registered once here (the route registry refuses a second registration of one key).
 *
 *  content simple_units {user_id, book_id} -> one object per unit of the book (content.example path),
 *      carrying the fields both unit models bind: UnitItem (id, bookId, title, image, url) and
 *      ChannelInfo (id, album = book id, title, size = image file, url); all values strings; the
 *      last entry is titled "Review" (the screens drop it).
 *  v3 Lesson/lessonunit (155) {bookid} -> rows [unitId, title, sort, number, status, imageFileName,
 *      imageUrl (has a query: the app appends "&filename=")].
 *  content stt (multipart audio, text, format) -> {"score": n} (also at media.example).
 *  v3 Ufiles/audioscore (500, multipart AudioScore + FileText) -> [score].
 *     The score is computed from the upload: its size against what the reference text needs
 *     (SPEECH_BYTES_PER_CHAR a character), 0..100; an empty upload scores 0. The last score per user
 *     and text is kept in State ("speechScore").
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class SharedContentRoutes implements RouteSet {

    /** Bytes of recording one character of the reference text takes for a full score. */
    public static final int SPEECH_BYTES_PER_CHAR = 100;

    /** The units of a book: as many as its largest content count (at least one). */
    public static int unitCount(Catalogue.Book b) {
        int n = 1;
        for (int c : b.counts) {
            n = Math.max(n, c);
        }
        return n;
    }

    /** Unit id of unit n (1-based) of a book, e.g. book 11 unit 2 -> "1102". */
    public static String unitId(String bookId, int n) {
        return bookId + String.format("%02d", n);
    }

    /** The score an upload of that size earns for that reference text. */
    public static int speechScore(byte[] audio, String text) {
        if (audio == null || audio.length == 0) {
            return 0;
        }
        long need = (long) Math.max(1, text == null ? 0 : text.trim().length()) * SPEECH_BYTES_PER_CHAR;
        return (int) Math.min(100, audio.length * 100L / need);
    }

    private static int score(Call c, String fileField, String textField) {
        Request.Part audio = c.file(fileField);
        String text = c.request.param(textField);
        int s = speechScore(audio == null ? null : audio.data, text);
        c.state.put("speechScore", State.key(c.userId(), text), s);
        return s;
    }

    @Override
    public void register(Routes r) {
        r.content("simple_units", c -> {
            Catalogue.Book b = Catalogue.book(c.param("book_id", ""));
            if (b == null) {
                return Replies.EMPTY_LIST;
            }
            List<Object> out = new ArrayList<>();
            int n = unitCount(b);
            for (int k = 1; k <= n + 1; k++) {
                String id = unitId(b.id, k);
                String title = k <= n ? "Unit " + k : "Review";
                String image = "unit" + id + ".png";
                out.add(Json.obj("id", id, "bookId", b.id, "album", b.id, "title", title, "image", image,
                        "size", image, "url", "http://media.example/upload/unit/img?id=" + id));
            }
            return out;
        });
        r.v3("Lesson/lessonunit", c -> {
            Catalogue.Book b = Catalogue.book(c.param("bookid", ""));
            List<Object> rows = new ArrayList<>();
            if (b != null) {
                for (int k = 1; k <= unitCount(b); k++) {
                    String id = unitId(b.id, k);
                    rows.add(Json.arr(Integer.valueOf(id), "Unit " + k, String.valueOf(k), "U" + k, 0,
                            "unit" + id + ".png", "http://media.example/upload/unit/img?id=" + id));
                }
            }
            return rows;
        });
        r.content("stt", c -> Json.obj("score", score(c, "audio", "text")));
        r.v3("Ufiles/audioscore", c -> Json.arr(score(c, "AudioScore", "FileText")));
    }
}
