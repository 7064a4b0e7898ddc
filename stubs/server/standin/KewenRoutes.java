/*
 * Test stand-in for the app's servers (not app code): text explanation (课文讲解) and text reading
 * (课文朗读) on both back ends. Units come from SharedContentRoutes (unit n of book b has id b*100+n);
 * textbookunit gives the book's text units alike.
 * Each explanation unit has LESSONS lessons (lesson id = unit id + k), each lesson SLIDE_STARTS.length
 * slides and six exercises (types 1..6); each reading unit two sections of two sentences. Media are
 * the data set's placeholders (any name with an extension is served).
 *
 * v3 rows (DATA of the envelope), in the column order the app's parsers read:
 *  Lesson/lessonlist_kw (156) [lessonId, audioFileName, audioUrl (has a query), title "Unit n 第k课 Name",
 *                              intro, date, num]
 *  Lesson/slide_kw (159)      [startSeconds, pictureFileName, audio (""), pictureUrl (has a query)];
 *                              none for an id that is not a 课文讲解 lesson (isLesson)
 *  Lesson/slideexer_kw (160)  [id, type, question, choices ("\r\n"; type 5 "##"), imagePrefixes ("\r\n"),
 *                              answer, mediaFile, mediaPrefix, "", note, prompt]
 *  bookdata/textbookunit (133) [unitId, title, subtitle, imageFileName, lock, colour, imageUrl]
 *  bookdata/sentancelist (134) 69 cells: 0 sentenceId, 1 sectionNo, 2 sectionTitle, 3 audioFileName,
 *                              4 audioUrl, 5 English, 6 Chinese, 7 start s, 8 end s, 11 explanation,
 *                              13 word1, 16 word1 phonetic, 17 word1 meaning, 47 to1 (1 = card), 65 pageNo
 * content.example /index.php/api/<name> (lists of objects, every value a string):
 *  tongbu_lesson {user_id, unit_id} -> TrackExtra {id, title, size (intro), album (audio URL with
 *      "upload/unit_audio/"), tag}
 *  tongbu_image {user_id, lesson_id} -> DeviceInfo {id, tag (image URL with "unit_tongbu_image/"),
 *      title (start seconds), album, size}
 *  tongbu_exercise {user_id, lesson_id} -> TrackInfo {id, tag (type), path, name ("\n"; type 6 "\r\n"),
 *      url (answer), key, date (prompt), genre (note)}
 * raw: POST http://content.example/get_renjiao3/get_sections/text/<bookId>/<unitId> -> [Group {name (audio
 *      path under http://content.example/), members [{title, attributes [{weight, kind, label}]}]}]
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class KewenRoutes implements RouteSet {

    public static final int LESSONS = 3;
    /** Slide start times in seconds (ascending), the same for every lesson. */
    public static final int[] SLIDE_STARTS = {0, 60, 120, 200};
    private static final String[] NAMES = {"Hello", "Colours", "Animals"};
    /** Reading sentences per section: [English, Chinese, start s, end s]. */
    private static final String[][][] SECTIONS = {
            {{"Hello, I'm Sarah.", "你好，我是萨拉。", "0.0", "3.5"}, {"Nice to meet you.", "很高兴见到你。", "3.5", "7.0"}},
            {{"What's your name?", "你叫什么名字？", "0.0", "2.5"}, {"My name is Mike.", "我的名字是迈克。", "2.5", "6.0"}}};

    public static String lessonId(String unitId, int k) {
        return unitId + k;
    }

    /** Whether id is a 课文讲解 lesson: lesson k (1..LESSONS) of a unit of a book. */
    static boolean isLesson(String id) {
        for (Catalogue.Book b : Catalogue.BOOKS) {
            for (String[] u : SharedContentRoutes.units(b.id)) {
                for (int k = 1; k <= LESSONS; k++) {
                    if (lessonId(u[0], k).equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String lessonTitle(String unitId, int k) {
        return "Unit " + Integer.parseInt(unitId.substring(unitId.length() - 2)) + " 第" + k + "课 " + NAMES[(k - 1) % NAMES.length];
    }

    /**
     * File name of slide i of a lesson: kw11011_s1.png, kw11011_s02.png, ... The player downloads all
     * slides at once, and xUtils locks each download on a lock file named by a hash of the save path
     * that only tells paths apart by their start and length; on the JVM (unlike Android) two locks of
     * one process on one file exclude each other, so the names differ in length.
     */
    public static String slideFile(String lessonId, int i) {
        return "kw" + lessonId + "_s" + "0".repeat(i) + (i + 1) + ".png";
    }

    /** A media URL that names its file and carries a query (the app appends "&filename=" to some). */
    private static String media(String file, String id) {
        return "http://media.example/upload/kewen/" + file + "?id=" + id;
    }

    /** The six exercises of a lesson; night = the content.example form (choices split by "\n"). */
    private static List<String[]> exercises(String lessonId, boolean night) {
        String nl = night ? "\n" : "\r\n";
        String pre = media("ex", lessonId);
        String img = night ? "/upload/unit_tongbu_exercise/img/" : "";
        List<String[]> out = new ArrayList<>();
        // {type, question, choices, imagePrefixes, answer, mediaFile, note, prompt}
        out.add(new String[] {"1", "What colour is the apple?^苹果是什么颜色的？", "green" + nl + "red" + nl + "blue", "", "1",
                img + "ex" + lessonId + "_1.png", "red 是红色。", "看图选择"});
        out.add(new String[] {"2", "I like ___.^我喜欢苹果。", img + "pear.png" + nl + img + "apple.png", pre + "\r\n" + pre,
                "1^apples", "ex" + lessonId + "_2.mp3", "apple 苹果", "选出正确的图片"});
        out.add(new String[] {"3", "我喜欢红色。", "", "", "I^like^red", "", "like 喜欢", "连词成句"});
        out.add(new String[] {"4", "Listen and choose.", "cat" + nl + "dog", "", "0", "ex" + lessonId + "_4.mp3",
                "<font color=\"red\">cat</font> 是猫", "听音选择"});
        out.add(new String[] {"5", "", night ? "I have a ___.^我有一支笔。\nThis is my ___.^这是我的书。"
                : "I have a ___.^我有一支笔。##This is my ___.^这是我的书。", "", "pen^book", "", "", "拖动单词"});
        out.add(new String[] {"6", "", img + "pen.png\r\n" + img + "book.png", pre + "\r\n" + pre, "pen^book", "", "", "拖到图片上"});
        return out;
    }

    @Override
    public void register(Routes r) {
        // ---- v3 ----
        r.v3("Lesson/lessonlist_kw", c -> {
            String unit = c.param("unitid", "");
            List<Object> rows = new ArrayList<>();
            for (int k = 1; k <= LESSONS; k++) {
                String id = lessonId(unit, k);
                rows.add(Json.arr(Long.valueOf(id), "kw" + id + ".mp3", media("kw" + id + ".mp3", id), lessonTitle(unit, k),
                        "本课讲解" + NAMES[(k - 1) % NAMES.length] + "的课文与句型。", "2024-09-01", LESSONS));
            }
            return rows;
        });
        r.v3("Lesson/slide_kw", c -> {
            String lesson = c.param("lessonid", "");
            List<Object> rows = new ArrayList<>();
            for (int i = 0; isLesson(lesson) && i < SLIDE_STARTS.length; i++) {
                String pic = slideFile(lesson, i);
                rows.add(Json.arr(SLIDE_STARTS[i], pic, "", media(pic, lesson)));
            }
            return rows;
        });
        r.v3("Lesson/slideexer_kw", c -> {
            String lesson = c.param("lessonid", "");
            List<Object> rows = new ArrayList<>();
            int n = 0;
            for (String[] e : exercises(lesson, false)) {
                rows.add(Json.arr(++n, Integer.valueOf(e[0]), e[1], e[2], e[3], e[4], e[5], media("ex", lesson), "", e[6], e[7]));
            }
            return rows;
        });
        r.v3("bookdata/textbookunit", c -> {
            Catalogue.Book b = Catalogue.book(c.param("bookid", ""));
            List<Object> rows = new ArrayList<>();
            if (b != null) {
                for (int k = 1; k <= Math.max(1, b.textCount()); k++) {
                    String id = String.valueOf(Integer.parseInt(b.id) * 100 + k);
                    rows.add(Json.arr(Integer.valueOf(id), "Unit " + k, NAMES[(k - 1) % NAMES.length],
                            "unit" + id + ".png", 0, "#d584a2", "http://media.example/upload/unit/img?id=" + id));
                }
            }
            return rows;
        });
        r.v3("bookdata/sentancelist", c -> {
            String unit = c.param("unitid", "");
            List<Object> rows = new ArrayList<>();
            for (int s = 0; s < SECTIONS.length; s++) {
                String file = "tx" + unit + "_" + (s + 1) + ".mp3";
                for (int i = 0; i < SECTIONS[s].length; i++) {
                    String[] t = SECTIONS[s][i];
                    Object[] row = new Object[69];
                    java.util.Arrays.fill(row, "");
                    row[0] = Integer.valueOf(unit + (s + 1) + (i + 1));
                    row[1] = s + 1;
                    row[2] = s == 0 ? "Let's talk" : "";
                    row[3] = file;
                    row[4] = media(file, unit);
                    row[5] = t[0];
                    row[6] = t[1];
                    row[7] = Double.valueOf(t[2]);
                    row[8] = Double.valueOf(t[3]);
                    row[11] = "<b>" + t[0].split(" ")[0] + "</b> 用于打招呼或提问。";
                    row[12] = 0;
                    row[13] = t[0].split("[ ,.?']")[0];
                    row[16] = "/" + row[13].toString().toLowerCase() + "/";
                    row[17] = "（句首词）";
                    for (int x : new int[] {47, 52, 53, 58, 59, 64}) {
                        row[x] = x == 47 && i == 0 ? 1 : 0;
                    }
                    row[65] = 10 + s;
                    rows.add(Json.arr(row));
                }
            }
            return rows;
        });

        // ---- content.example ----
        r.content("tongbu_lesson", c -> {
            String unit = c.param("unit_id", "");
            List<Object> out = new ArrayList<>();
            for (int k = 1; k <= LESSONS; k++) {
                String id = lessonId(unit, k);
                out.add(Json.obj("id", id, "title", lessonTitle(unit, k), "size", "本课讲解" + NAMES[(k - 1) % NAMES.length] + "的课文与句型。",
                        "album", "http://media.example/upload/unit_audio/kw" + id + ".mp3", "tag", "2024-09-01"));
            }
            return out;
        });
        r.content("tongbu_image", c -> {
            String lesson = c.param("lesson_id", "");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < SLIDE_STARTS.length; i++) {
                out.add(Json.obj("id", String.valueOf(i + 1), "title", String.valueOf(SLIDE_STARTS[i]),
                        "tag", "http://media.example/upload/unit_tongbu_image/" + slideFile(lesson, i),
                        "album", "", "size", ""));
            }
            return out;
        });
        r.content("tongbu_exercise", c -> {
            String lesson = c.param("lesson_id", "");
            List<Object> out = new ArrayList<>();
            int n = 0;
            for (String[] e : exercises(lesson, true)) {
                out.add(Json.obj("id", String.valueOf(++n), "tag", e[0], "path", e[1], "name", e[2], "url", e[4],
                        "key", e[5], "genre", e[6], "date", e[7]));
            }
            return out;
        });
        r.raw("content.example", "/get_renjiao3/get_sections/text/", c -> {
            String[] p = c.request.pathOnly().split("/");
            String unit = p[p.length - 1];
            List<Object> members = new ArrayList<>();
            double base = 0;
            for (int s = 0; s < SECTIONS.length; s++) {
                List<Object> attrs = new ArrayList<>();
                for (String[] t : SECTIONS[s]) {
                    attrs.add(Json.obj("weight", base + Double.parseDouble(t[2]), "kind", t[0], "label", t[1]));
                }
                base += Double.parseDouble(SECTIONS[s][SECTIONS[s].length - 1][3]);
                members.add(Json.obj("title", s == 0 ? "Part A Main text" : "Part B", "attributes", attrs));
            }
            return Json.arr(Json.obj("name", "upload/text/tx" + unit + ".mp3", "members", members));
        });
    }
}
