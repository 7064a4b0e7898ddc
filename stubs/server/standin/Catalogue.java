/*
 * Test stand-in for the app's servers (not app code): the small book catalogue both APIs serve
 * (2 book types, 3 books). A book has the same id on the v3 API and on content.example; content.example
 * also lists a data book id of its own ("9" + id, what the app keeps as data_book_id): the word screens
 * ask their units under it, the key-sentence screens under the book id (see WordRoutes "words").
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Catalogue {

    public static final class Book {
        public final String id;
        /** The content data book id (data_book_id). */
        public final String dataId;
        public final int typeId;
        /** Short code shown in the v3 grid ("id code"). */
        public final String code;
        public final String title;
        public final String author;
        public final String subtitle;
        /** Cover file name in stubs/server-data. */
        public final String fileName;
        public final String publisher;
        public final String year;
        public final String edition;
        public final String intro;
        public final String features;
        /** Prices in cents. */
        public final int price;
        public final int originalPrice;
        public final int free;
        public final int vip;
        /** 0: word tile "单词趣背", 1: "专项突破". */
        public final int typeFlag;
        public final String grade;
        public final String semester;
        /** Content counts: lesson, kewen, word, text, dialog, sentence, song, test. */
        public final int[] counts;
        /** content.example tile list ("word|kewen|..."), null = all tiles. */
        public final String lessonTypes;

        Book(String id, int typeId, String code, String title, String author, String subtitle, String publisher,
             String grade, String semester, int typeFlag, int[] counts, String lessonTypes) {
            this.id = id;
            this.dataId = "9" + id;
            this.typeId = typeId;
            this.code = code;
            this.title = title;
            this.author = author;
            this.subtitle = subtitle;
            this.fileName = "book" + id + ".png";
            this.publisher = publisher;
            this.year = "2024";
            this.edition = "2024版";
            this.intro = title + " " + subtitle + "：单词、课文、句型、歌曲与单元测验。";
            this.features = "同步课本|真人发音|口语评分";
            this.price = 1200;
            this.originalPrice = 2400;
            this.free = 0;
            this.vip = 0;
            this.typeFlag = typeFlag;
            this.grade = grade;
            this.semester = semester;
            this.counts = counts;
            this.lessonTypes = lessonTypes;
        }

        public String typeName() {
            return Catalogue.typeName(typeId);
        }

        /** Cover URL the v3 API gives; the app appends "&filename=" + fileName. */
        public String coverUrl() {
            return "http://cdn.example/upload/book/cover?bookid=" + id;
        }

        public String priceText() {
            return String.format("¥%d.%02d", price / 100, price % 100);
        }

        public int lessonCount() { return counts[0]; }
        public int kewenCount() { return counts[1]; }
        public int wordCount() { return counts[2]; }
        public int textCount() { return counts[3]; }
        public int dialogCount() { return counts[4]; }
        public int sentenceCount() { return counts[5]; }
        public int songCount() { return counts[6]; }
        public int testCount() { return counts[7]; }
    }

    /** Book types: [typeId, typeName]. */
    public static final String[][] TYPES = {{"1", "人教PEP版"}, {"2", "外研社版"}};

    public static final List<Book> BOOKS = List.of(
            new Book("11", 1, "三上", "PEP英语", "人教PEP", "三年级上册", "人民教育出版社", "3", "1", 0,
                    new int[] {2, 2, 3, 2, 1, 2, 1, 2}, null),
            new Book("12", 1, "三下", "PEP英语", "人教PEP", "三年级下册", "人民教育出版社", "3", "2", 0,
                    new int[] {0, 1, 2, 1, 0, 1, 0, 1}, "word|kewen|text|sentence|quiz"),
            new Book("21", 2, "一上", "新标准英语", "外研社", "一年级上册", "外语教学与研究出版社", "1", "1", 1,
                    new int[] {1, 0, 2, 0, 1, 0, 1, 1}, "word|dialog|song|quiz"));

    private Catalogue() {}

    public static String typeName(int typeId) {
        for (String[] t : TYPES) {
            if (t[0].equals(String.valueOf(typeId))) {
                return t[1];
            }
        }
        return "";
    }

    /** The book of that id or data book id, or null. */
    public static Book book(String id) {
        for (Book b : BOOKS) {
            if (b.id.equals(id) || b.dataId.equals(id)) {
                return b;
            }
        }
        return null;
    }

    public static List<Book> books() {
        return new ArrayList<>(BOOKS);
    }
}
