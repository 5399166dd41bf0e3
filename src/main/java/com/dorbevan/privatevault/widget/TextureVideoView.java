/*
 * Renders a MediaPlayer onto this TextureView's surface and implements MediaPlayerControl so a
 * MediaController can drive it. A player is built only once both a URI and a Surface exist, so
 * setVideoURI and onSurfaceTextureAvailable may come in either order. Losing the surface releases
 * the player, and the next surface builds a new one. mPrepared gates every playback call, and
 * mStartWhenPrepared remembers a start asked for before preparation so that onPrepared can carry
 * it out. Measuring uses the setVideoSize values when both are positive, and otherwise the video's
 * size with its aspect ratio kept.
 */
package com.dorbevan.privatevault.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

/**
 * A VideoView-like player drawn on a TextureView: plays one URI with a MediaPlayer and can be
 * driven by a MediaController.
 */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl,
        TextureView.SurfaceTextureListener {

    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private MediaController mMediaController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    /**
     * True from onPrepared until release or an error; seek, start, pause, duration and position
     * calls do nothing, or return defaults, while it is false.
     */
    private boolean mPrepared;
    /**
     * Set by start and cleared by pause, completion, errors and setVideoURI.
     */
    private boolean mStartWhenPrepared;
    /**
     * Last percentage reported by the player's buffering callback.
     */
    private int mBufferPercentage;
    /**
     * Size set by setVideoSize; a value of 0 or less means the video's own size.
     */
    private int mFixedWidth = -1;
    private int mFixedHeight = -1;
    /**
     * Video size in pixels as reported by the player; it stays 0 until the player is prepared or
     * reports a size, and onMeasure then uses the layout's own size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Surface lifecycle callbacks come to this object, and they are what open and release the
        // player.
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new URI drops any start requested earlier, so the caller must call start again for it.
        mStartWhenPrepared = false;
        // Returns without doing anything while no surface exists; onSurfaceTextureAvailable opens
        // the video later.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            // Anchors to the parent when the parent is a View, otherwise to this view.
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchor);
            // The controller stays disabled until onPrepared enables it.
            mMediaController.setEnabled(mPrepared);
        }
    }

    /**
     * A TextureView draws in the normal view order, so there is no separate surface to raise;
     * kept for VideoView-style callers.
     */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Fixes the view's size in pixels; values of 0 or less follow the video's own size.
     */
    public void setVideoSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
        requestLayout();
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            return;
        }
        // Any previous player is released first, so at most one player exists at a time.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // The size is stored before requestLayout so that onMeasure can fit the new aspect
                // ratio.
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    // start() also sets mStartWhenPrepared back to true.
                    start();
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The flag is cleared so a later surface does not restart playback on its own.
                mStartWhenPrepared = false;
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, and it then calls
                // the completion listener.
                return reportError(mp, what, extra);
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Synchronous setup failures go through the same error path as asynchronous ones.
            reportError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean reportError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        mStartWhenPrepared = false;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        // Returns false when no error listener is set.
        return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size is used only when both values are positive; otherwise measuring falls
        // through to the video size.
        if (mFixedWidth > 0 && mFixedHeight > 0) {
            setMeasuredDimension(mFixedWidth, mFixedHeight);
            return;
        }
        // getDefaultSize uses the spec size for EXACTLY and AT_MOST, and the video size only for
        // UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Keeps the video's aspect ratio inside the space given.
            if (mVideoWidth * height > width * mVideoHeight) {
                // The video is wider than the space, so the height is shrunk; for example, a
                // 1920x1080 video in 1080x1920 gives 1920*1920 > 1080*1080, so the height becomes
                // 1080*1080/1920 = 607 and the view measures 1080x607.
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                // The video is taller than the space, so the width is shrunk to height *
                // videoWidth / videoHeight.
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event of a gesture toggles the controller, and only once the player is
        // prepared.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mPrepared && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        // Every touch is consumed, including those that arrive before the player is prepared.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        // The pending-start flag is saved because openVideo's error path clears it; restoring it
        // lets an earlier start apply once the new player prepares.
        boolean startWhenPrepared = mStartWhenPrepared;
        openVideo();
        mStartWhenPrepared = startWhenPrepared;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its surface so it never draws into a released surface.
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void start() {
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        // The flag is set even when not yet prepared, so a start called early takes effect in
        // onPrepared.
        mStartWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // Returns -1 until the player is prepared.
        return mPrepared && mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared && mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 when no player exists.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 when there is no player.
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }
}
