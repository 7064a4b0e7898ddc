package com.quaderel.xlbxxyydc.lesson;

import app.lesson.model.TrackExtra;

import com.quaderel.xlbxxyydc.kewen.KwExplainMainActivity;

/**
 * The slide-and-audio lesson LessonListActivity opens for lessonType 0, with the extras of
 * KwExplainMainActivity. The lesson list reads the signed v3 API on both data paths
 * (Lesson/lessonlist2), so its lessons play on that path: the same player, with the 干货课堂 calls
 * (Lesson/slide, and slideexer in the exercises).
 */
public class LessonMainActivity extends KwExplainMainActivity {

    @Override
    protected boolean v3Lesson() {
        return true;
    }

    /** Another lesson of the list opens in the player LessonListActivity opens it with. */
    @Override
    protected Class<?> playerOf(TrackExtra lesson) {
        return lesson.lessonType == 0 ? LessonMainActivity.class : LessonVideoMainActivity.class;
    }
}
