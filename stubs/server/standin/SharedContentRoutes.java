/*
 * Test stand-in for the app's servers (not app code): endpoints that screens of several areas call,
 * each registered once (skipped when another route set already has it).
 *  v3 Lesson/lessonunit (155)     rows [0 unitId, 1 title, 2 intro, 3 path, 4 status, 5 image file,
 *                                 6 image URL (has a query; the app appends "&filename=")]
 *  content simple_units           the book's units as objects with the keys both unit models read:
 *                                 id, title, bookId/album (book id), image/size (image file), url
 *  v3 Ufiles/audioscore (500)     multipart AudioScore=<recording>: DATA [score]
 *  content stt                    multipart audio=<recording>: {"score": score}
 * A score is computed from the recording: its size in bytes / 20, at most 100 (an empty or missing
 * recording scores 0). Scores are kept per user as records of kind "score".
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class SharedContentRoutes implements RouteSet {

    /** The units of a book: [unitId, title, image file]; ids are book*100+n. */
    public static List<String[]> units(String bookId) {
        List<String[]> out = new ArrayList<>();
        if (Catalogue.book(bookId) == null) {
            return out;
        }
        String[] titles = {"Hello", "Colours", "Animals"};
        for (int n = 1; n <= titles.length; n++) {
            out.add(new String[] {String.valueOf(Integer.parseInt(bookId) * 100 + n), "Unit " + n + " " + titles[n - 1],
                    "unit" + n + ".png"});
        }
        return out;
    }

    public static String imageUrl(String file) {
        return "http://images.example/upload/unit/" + file + "?v=1";
    }

    /** The content API unit list, or "[]" for an unknown book. */
    public static Object simpleUnits(String bookId) {
        List<Object> out = new ArrayList<>();
        for (String[] u : units(bookId)) {
            out.add(Json.obj("id", u[0], "title", u[1], "bookId", bookId, "album", bookId, "image", u[2], "size", u[2],
                    "url", imageUrl(u[2])));
        }
        return out.isEmpty() ? Replies.EMPTY_LIST : out;
    }

    /** The score of a recording (see the class comment). */
    public static int score(Request.Part recording) {
        return recording == null ? 0 : Math.min(100, recording.data.length / 20);
    }

    @Override
    public void register(Routes r) {
        if (!r.hasV3("Lesson/lessonunit")) {
            r.v3("Lesson/lessonunit", c -> {
                List<Object> rows = new ArrayList<>();
                for (String[] u : units(c.param("bookid", ""))) {
                    rows.add(Json.arr(Integer.valueOf(u[0]), u[1], "", u[0], 0, u[2], imageUrl(u[2])));
                }
                return rows;
            });
        }
        if (!r.hasContent("simple_units")) {
            r.content("simple_units", c -> simpleUnits(c.param("book_id", "")));
        }
        if (!r.hasV3("Ufiles/audioscore")) {
            r.v3("Ufiles/audioscore", c -> {
                int score = score(c.file("AudioScore"));
                c.state.append("score", c.userId(), score);
                return Json.arr(score);
            });
        }
        if (!r.hasContent("stt")) {
            r.content("stt", c -> {
                int score = score(c.file("audio"));
                c.state.append("score", c.userId(), score);
                return Json.obj("score", (double) score);
            });
        }
    }
}
