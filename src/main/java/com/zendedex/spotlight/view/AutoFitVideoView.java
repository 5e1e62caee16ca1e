package com.zendedex.spotlight.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import java.util.HashMap;

/**
 * VideoView that measures itself to the video's aspect ratio, using the frame size read from the
 * source's metadata.
 */
public class AutoFitVideoView extends VideoView {

    private static final String LOG_TAG = "AutoFitVideoView";

    private int mVideoWidth;
    private int mVideoHeight;

    public AutoFitVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFitVideoView(Context context) {
        super(context);
    }


    /**
     * MediaMetadataRetriever 을 생성해서
     * Uri 로 부터 비디오 크기 메타데이터를 뽑아냄
     */
    @Override
    public void setVideoURI(Uri uri) {
        MediaMetadataRetriever mData = new MediaMetadataRetriever();
        mData.setDataSource(getContext(),uri);
        // The size is stored before calling super so the next measure pass sees it. A missing
        // metadata value leaves the size at 0, so the view keeps the default size.
        String width = mData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        mVideoWidth = width != null ? Integer.parseInt(width) : 0;
        mVideoHeight = height != null ? Integer.parseInt(height) : 0;
        super.setVideoURI(uri);
    }

    /**
     * 위와 같이 이곳은 URL 을 처리하기 위해서 메서드 Overloading 을 한 곳
     * 원리는 동일
     */

    public void setVideoURI(String videoURL) {
        try {
            MediaMetadataRetriever mData = new MediaMetadataRetriever();
            // An empty header map is passed for the request.
            mData.setDataSource(videoURL, new HashMap<String, String>());
            mVideoWidth = Integer.parseInt(mData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(mData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Any RuntimeException above is logged instead of thrown, and then super never
            // receives the URI.
            super.setVideoURI(Uri.parse(videoURL));

        }catch (final RuntimeException e){
            Log.e(LOG_TAG, "Unable to set the data source",e);
        }
    }

    /**
     * 측정될 비율을 계산해서 measure 해주는부분
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 부모 view에 따라서 measure
        // mVideoWidth or mVideoHeight 를 통해서 measure 해준다.
        // mVideoWidth or mVideoHeight is the base measurement.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        // Both stay 0 until a source is set, so the view keeps the default size.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Cross-multiplying compares the two ratios without division. For example, a
                // 1920x1080 video in a 1080x1080 space gives 1920*1080 > 1080*1080, so width
                // becomes 1920*1080/1080 = 1920. One side keeps its size and the other grows to
                // match the video.
                if (mVideoWidth * height < width * mVideoHeight) {
                    height = mVideoHeight * width / mVideoWidth;
                } else if (mVideoWidth * height > width * mVideoHeight) {
                    width = mVideoWidth * height / mVideoHeight;
                }
        }

        setMeasuredDimension(width, height);
    }

}
