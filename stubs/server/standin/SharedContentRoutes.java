/*
 * Test stand-in for the app's servers (not app code): endpoints several app areas call alike, each
 * registered only if no other route set has it yet (the registry throws on a duplicate key).
 *
 * Units: every book of the Catalogue has two units, ids "<bookId>01" and "<bookId>02" (book*100+n).
 * content.example /index.php/api/<name>:
 *  simple_units {user_id, book_id} -> [UnitItem...]: id, bookId, title, image, position, status,
 *                totalCount, learnedCount (all strings; the grids read them under their aliases)
 *  words {user_id, book_id, unit_id} -> [ProfileRecord...] of the unit (sentences(..) below): state,
 *                district, nickname, headline, notes, website + location/lastName (video section) or
 *                city + summary/street (audio section), and the word-card fields as "" / "0"
 *  stt (any host; multipart audio, text, format) -> {"score": n}
 * v3 (https://app.server.example/v3/...):
 *  Lesson/lessonunit (155)       rows [0 unitId, 1 title, 2 intro, 3 path, 4 status, 5 image file,
 *                                6 image URL (has a query; the app appends "&filename=")]
 *  Ufiles/audioscore (500; multipart AudioScore, FileText) -> [n]
 * The score n (0-100) is computed from the uploaded recording: the share of its bytes that are not
 * zero (silence), so an empty or silent upload scores 0 and a full one 100.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SharedContentRoutes implements RouteSet {

    /** One unit: id, name, image file. */
    public static List<String[]> units(String bookId) {
        List<String[]> out = new ArrayList<>();
        Catalogue.Book b = Catalogue.book(bookId);
        if (b != null) {
            boolean module = b.typeId == 2;
            out.add(new String[] {b.id + "01", (module ? "Module 1" : "Unit 1") + " Hello!", "unit" + b.id + "01.png"});
            out.add(new String[] {b.id + "02", (module ? "Module 2" : "Unit 2") + " My family", "unit" + b.id + "02.png"});
        }
        return out;
    }

    /** The image source URL the v3 rows give (the app appends "&filename="). */
    public static String sourceUrl(String kind, String name) {
        return "http://cdn.example/upload/" + kind + "/src?filename=" + name;
    }

    public static String imageUrl(String file) {
        return "http://images.example/upload/unit/" + file + "?v=1";
    }

    /** The content API unit list, or "[]" for an unknown book. */
    public static Object simpleUnits(String bookId) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (String[] u : units(bookId)) {
            out.add(Json.obj("id", u[0], "bookId", bookId, "album", bookId, "title", u[1], "image", u[2], "size", u[2],
                    "url", imageUrl(u[2]), "position", String.valueOf(i++), "status", "1",
                    "totalCount", String.valueOf(sentences(u[0]).size()), "learnedCount", "0"));
        }
        return out.isEmpty() ? Replies.EMPTY_LIST : out;
    }

    /** One key sentence of a unit with its media and the lines of its video or audio section. */
    public static final class Sentence {
        public final int id;
        public final String text, translation, audio, image, notes;
        /** true: video section (website); false: audio section (city). */
        public final boolean video;
        public final String media, roles, roleTranslations;

        Sentence(int id, String text, String translation, String notes, boolean video, String roles, String roleTranslations) {
            this.id = id;
            this.text = text;
            this.translation = translation;
            this.audio = "s" + id + ".mp3";
            this.image = "s" + id + ".png";
            this.notes = notes;
            this.video = video;
            this.media = "s" + id + (video ? "_v.mp4" : "_a.mp3");
            this.roles = roles;
            this.roleTranslations = roleTranslations;
        }
    }

    /** The unit's key sentences: one with a video section, one with an audio section. */
    public static List<Sentence> sentences(String unitId) {
        int base;
        try {
            base = Integer.parseInt(unitId) * 10;
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        return List.of(
                new Sentence(base + 1, "Hello! I'm Sarah.", "你好！我是萨拉。", "<b>I'm</b> = I am", true,
                        "Hello! I'm Sarah.\r\nHi, I'm Mike.\r\nNice to meet you.", "你好！我是萨拉。\r\n嗨，我是迈克。\r\n很高兴见到你。"),
                new Sentence(base + 2, "What's your name?", "你叫什么名字？", "", false,
                        "What's your name?\r\nMy name is Chen Jie.", "你叫什么名字？\r\n我叫陈洁。"));
    }

    /** A sentence as content.example "words" sends it (ProfileRecord field names). */
    static Map<String, Object> record(String bookId, String unitId, Sentence s) {
        Map<String, Object> m = Json.obj("title", String.valueOf(s.id), "label", bookId, "owner", unitId,
                "state", s.text, "district", s.translation, "nickname", s.audio, "headline", s.image, "notes", s.notes,
                "email", "", "category", "", "birthplace", "", "zipCode", "", "addressLine", "", "url", "",
                "firstName", "", "phone", "", "mobile", "0", "content", "0", "description", "0", "entries", Json.arr());
        if (s.video) {
            m.putAll(Json.obj("website", s.media, "location", s.roles, "lastName", s.roleTranslations));
        } else {
            m.putAll(Json.obj("city", s.media, "summary", s.roles, "street", s.roleTranslations));
        }
        return m;
    }

    /** Score 0-100 of an uploaded recording: the share of non-zero bytes. */
    public static int score(Request.Part upload) {
        if (upload == null || upload.data.length == 0) {
            return 0;
        }
        int voiced = 0;
        for (byte x : upload.data) {
            if (x != 0) {
                voiced++;
            }
        }
        return Math.round(100f * voiced / upload.data.length);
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
        if (!r.hasContent("words")) {
            r.content("words", c -> {
                String bookId = c.param("book_id", "");
                String unitId = c.param("unit_id", "");
                List<Object> out = new ArrayList<>();
                for (Sentence s : sentences(unitId)) {
                    out.add(record(bookId, unitId, s));
                }
                return out.isEmpty() ? Replies.EMPTY_LIST : out;
            });
        }
        if (!r.hasContent("stt")) {
            r.content("stt", c -> Json.obj("score", score(c.file("audio"))));
        }
        if (!r.hasV3("Ufiles/audioscore")) {
            r.v3("Ufiles/audioscore", c -> Json.arr(score(c.file("AudioScore"))));
        }
    }
}
