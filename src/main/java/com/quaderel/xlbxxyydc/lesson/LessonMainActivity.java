package com.quaderel.xlbxxyydc.lesson;

import app.book.reader.state.BookState;

import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.kewen.KwExplainMainActivity;

/**
 * The slide-and-audio lesson LessonListActivity opens for lessonType 0, with the extras of
 * KwExplainMainActivity. The lesson list reads the signed v3 API on both data paths
 * (Lesson/lessonlist2), so its lessons play on that path: the same player, with the v3 state of the
 * current book.
 */
public class LessonMainActivity extends KwExplainMainActivity {

    @Override
    protected BookState lessonState() {
        BookState state = new BookState();
        state.currentBook = MyApplication.bookState.currentBook;
        return state;
    }
}
