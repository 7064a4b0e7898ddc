package com.quaderel.xlbxxyydc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The slide player's video view. */
public class IVideoView extends VideoView {
    public IVideoView(Context context) {
        super(context);
    }

    public IVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
