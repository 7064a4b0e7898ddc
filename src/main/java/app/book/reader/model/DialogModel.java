package app.book.reader.model;

import java.util.ArrayList;

/**
 * The songs of one unit, and each song (SongItem) as the song list shows it and hands it on to
 * the song screen as JSON.
 */
public class DialogModel {
    public String unitId;
    public int bookId;
    public String unitName;
    public ArrayList<SongItem> items;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public ArrayList<SongItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SongItem> items) {
        this.items = items;
    }

    /**
     * One song: number is its prefix in the list, title its name, subtitle "Part n", leftText the
     * video file name, rightText the audio file name, url the remote media source and lyric its text.
     */
    public static class SongItem {
        public int bookId;
        public String unitId;
        public String number;
        public String title;
        public String subtitle;
        public String leftText;
        public String rightText;
        public String url;
        public String lyric;

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }
    }
}
