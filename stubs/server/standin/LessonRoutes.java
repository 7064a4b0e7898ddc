/*
 * Test stand-in for the app's servers (not app code): the video-lesson and video-dialog endpoints
 * (UnitLessonActivity, LessonListActivity, LessonVideoMain(HP)Activity, UnitDialogActivity,
 * DialogListActivity, DialogDetailActivity) on both back ends. The unit grids' shared calls
 * (v3 Lesson/lessonunit, content simple_units, scoring) are in SharedContentRoutes.
 *
 * Every book has the units of SharedContentRoutes.units (ids book*100+n). Per unit:
 *  v3 Lesson/lessonlist2 (156)  rows [0 id, 1 title, 2 subtitle, 3 media URL (has a query), 4 cache file name,
 *                               5 intro, 6 teacher, 7 (unused), 8 lessonType: 0 slides+audio, else video]
 *  v3 Lesson/slide (157)        a slides lesson's (lessonType 0) slides: rows [0 start seconds, 1 picture file,
 *                               2 audio (""), 3 picture URL (has a query)], as Lesson/slide_kw (KewenRoutes);
 *                               none for any other lesson id
 *  v3 Lesson/slideexer (158)    rows [0 id, 1 cue seconds, 2 type 1..6, 3 question "stem^second line",
 *                               4 choices (one a line), 5 picture URL prefixes, 6 answer, 7 media file,
 *                               8 media URL prefix, 9 (unused), 10 note, 11 prompt]
 *  v3 bookdata/videounit (148)  rows [0 unitId, 1 title, 2 proxy url, 3 image file, 4 parent, 5 desc,
 *                               6 image URL (has a query), 7 num]
 *  v3 Transform/videotrack (162) rows [0 id, 1 name, 2 media file, 3 section count, 4 part, 5 kind (0 video,
 *                               1 audio), 6 media URL (has a query), 7 sections [[id, start s, end s, sentence,
 *                               translation]]]; each call is kept as a viewing record ("videotrack").
 *  content tongbu_simple_units  the units as ChannelInfo objects (same as simple_units)
 *  content.example /get_renjiao3/get_sections/dialog/<book>/<unit>: [{"chapters": [{path, author, title (video
 *                               file) | url (audio file), cover, sections: [{title, file_name, size, link}]}]}]
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LessonRoutes implements RouteSet {

    /** The sentences of every dialog: start s, end s, English, Chinese. */
    static final String[][] SENTENCES = {
            {"0", "3", "Hello, I'm Sarah.", "你好，我是萨拉。"},
            {"3", "6.5", "Hi, I'm Mike.", "你好，我是迈克。"},
            {"6.5", "10", "Nice to meet you.", "很高兴见到你。"}};

    /** Slide start times in seconds (ascending) of every slides lesson. */
    static final int[] SLIDE_STARTS = {0, 30, 90};

    /**
     * Lesson n (1..3) of a unit: [id, title, subtitle, media file, intro, teacher, lessonType]. The id
     * (unit*100+n) is none of 课文讲解's (unit*10+k, KewenRoutes), which the same units have.
     */
    static String[] lesson(int unitId, int n) {
        String id = String.valueOf(unitId * 100 + n);
        boolean slides = n == 2;
        String file = "l" + id + (slides ? ".mp3" : ".mp4");
        return new String[] {id, "第" + n + "课 " + (slides ? "Let's talk" : n == 1 ? "Let's learn" : "Let's play"),
                slides ? "课文讲解" : "视频课", file, "本课学习问候与介绍。", "王老师", slides ? "0" : "1"};
    }

    static String mediaUrl(String dir, String file) {
        return "http://media.example/upload/" + dir + "/" + file + "?v=1";
    }

    @Override
    public void register(Routes r) {
        r.v3("Lesson/lessonlist2", c -> {
            int unit = c.intParam("unitid", 0);
            List<Object> rows = new ArrayList<>();
            for (int n = 1; n <= 3; n++) {
                String[] l = lesson(unit, n);
                rows.add(Json.arr(Integer.valueOf(l[0]), l[1], l[2], mediaUrl("lesson", l[3]), l[3], l[4], l[5], "",
                        Integer.valueOf(l[6])));
            }
            return rows;
        });
        r.v3("Lesson/slide", c -> {
            String lesson = c.param("lessonid", "");
            List<Object> rows = new ArrayList<>();
            if (slidesLesson(lesson)) {
                for (int i = 0; i < SLIDE_STARTS.length; i++) {
                    // names that differ in length, as KewenRoutes.slideFile says why
                    String pic = "l" + lesson + "_s" + "0".repeat(i) + (i + 1) + ".png";
                    rows.add(Json.arr(SLIDE_STARTS[i], pic, "", mediaUrl("lesson", pic)));
                }
            }
            return rows;
        });
        r.v3("Lesson/slideexer", c -> {
            String lesson = c.param("lessonid", "");
            return Json.arr(
                    Json.arr(Integer.valueOf(lesson + "1"), "5", 1, "What colour is the sky?^天空是什么颜色？",
                            "Red\r\nBlue\r\nGreen", "", "1", "", "", "", "The sky is blue.", "想一想晴天的天空"),
                    Json.arr(Integer.valueOf(lesson + "2"), "20", 3, "我喜欢苹果。", "", "", "I^like^apples", "", "", "",
                            "I like apples.", ""));
        });
        r.v3("bookdata/videounit", c -> {
            List<Object> rows = new ArrayList<>();
            for (String[] u : SharedContentRoutes.units(c.param("bookid", ""))) {
                rows.add(Json.arr(Integer.valueOf(u[0]), u[1], "", u[2], 0, u[1], SharedContentRoutes.imageUrl(u[2]), 2));
            }
            return rows;
        });
        r.v3("Transform/videotrack", c -> {
            String unit = c.param("unitid", "");
            c.state.append("videotrack", State.key(c.userId(), unit), c.param("videotype", ""));
            List<Object> rows = new ArrayList<>();
            for (String[] ch : chapters(unit)) {
                List<Object> sections = new ArrayList<>();
                for (int i = 0; i < SENTENCES.length; i++) {
                    String[] s = SENTENCES[i];
                    sections.add(Json.arr(i + 1, s[0], s[1], s[2], s[3]));
                }
                rows.add(Json.arr(Integer.valueOf(ch[0]), ch[1], ch[2], sections.size(), Integer.valueOf(ch[3]),
                        Integer.valueOf(ch[4]), mediaUrl("dialog", ch[2]), sections));
            }
            return rows;
        });
        r.content("tongbu_simple_units", c -> SharedContentRoutes.simpleUnits(c.param("book_id", "")));
        r.raw("content.example", "/get_renjiao3/get_sections/dialog/", c -> {
            String[] parts = c.request.pathOnly().split("/");
            List<Object> chapters = new ArrayList<>();
            for (String[] ch : chapters(parts[parts.length - 1])) {
                List<Object> sections = new ArrayList<>();
                for (String[] s : SENTENCES) {
                    sections.add(Json.obj("title", s[2], "file_name", s[3], "size", s[0], "link", s[1]));
                }
                boolean video = "0".equals(ch[4]);
                Map<String, Object> o = Json.obj("path", ch[1], "author", "Part " + ch[3], "title", video ? ch[2] : "",
                        "url", video ? "" : ch[2], "cover", mediaUrl("dialog", ch[2]), "sections", sections);
                chapters.add(o);
            }
            return Json.arr(Json.obj("chapters", chapters));
        });
    }

    /** Whether id is a slides lesson (lessonType 0) of a unit of a book. */
    static boolean slidesLesson(String id) {
        for (Catalogue.Book b : Catalogue.BOOKS) {
            for (String[] u : SharedContentRoutes.units(b.id)) {
                for (int n = 1; n <= 3; n++) {
                    String[] l = lesson(Integer.parseInt(u[0]), n);
                    if (l[0].equals(id)) {
                        return "0".equals(l[6]);
                    }
                }
            }
        }
        return false;
    }

    /** The dialogs of a unit: [id, name, media file, part, kind (0 video, 1 audio)]. */
    static List<String[]> chapters(String unit) {
        List<String[]> out = new ArrayList<>();
        out.add(new String[] {unit + "1", "Let's talk", "d" + unit + "1.mp4", "1", "0"});
        out.add(new String[] {unit + "2", "Let's chant", "d" + unit + "2.mp3", "2", "1"});
        return out;
    }
}
