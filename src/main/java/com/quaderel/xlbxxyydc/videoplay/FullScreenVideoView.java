/*
 * A VideoView that sizes itself to keep the aspect ratio held in videoWidth and videoHeight.
 * Callers set these through the public fields or the setters before layout.
 */
package com.quaderel.xlbxxyydc.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

    /**
     * @param context 上下文
     */
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int videoWidth;
    public int videoHeight;

    /**
     * 系统会调用这个方法去measure我们的view大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取view的width和height
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // When either dimension is zero, the ratio is unknown, so the default sizes are kept
        // unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            // 等比缩放
            if ( videoWidth * height  > width * videoHeight ) {
                height = width * videoHeight / videoWidth;
            } else if ( videoWidth * height  < width * videoHeight ) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
