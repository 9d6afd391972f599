/*
 * Stand-in for the video player view: a FrameLayout that plays nothing. It keeps a play state
 * that a test drives with moveToState(...), which notifies every OnStateChangeListener:
 *  - start() with a URL moves IDLE -> PREPARING; moveToState(STATE_PREPARED) then goes on to
 *    STATE_PLAYING (as a started player does); pause()/resume() switch PLAYING <-> PAUSED;
 *  - moveToState(STATE_PLAYBACK_COMPLETED) puts the position at the duration;
 *    moveToState(STATE_ERROR) stops playback; release() returns to IDLE.
 * The duration is what the test sets with setDuration(ms) (0 by default); the position advances
 * with SystemClock.uptimeMillis() while PLAYING (capped at the duration when one is set).
 * Test hooks: moveToState(int), setDuration(long), getUrl(), getCurrentPlayState().
 */
package xyz.doikki.videoplayer.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private String url;
    private int playState = STATE_IDLE;
    private long duration;
    private long positionBase;
    private long playingSince = -1;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        if (playState == STATE_IDLE || playState == STATE_ERROR || playState == STATE_PLAYBACK_COMPLETED) {
            if (url == null || url.isEmpty()) {
                moveToState(STATE_ERROR);
                return;
            }
            positionBase = 0;
            moveToState(STATE_PREPARING);
        } else if (playState == STATE_PAUSED) {
            moveToState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            moveToState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            moveToState(STATE_PLAYING);
        }
    }

    public void release() {
        if (playState != STATE_IDLE) {
            positionBase = 0;
            moveToState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public long getDuration() {
        return duration;
    }

    /** Test hook: the length of the "video" in ms. */
    public void setDuration(long durationMs) {
        this.duration = Math.max(0, durationMs);
    }

    public long getCurrentPosition() {
        long pos = positionBase;
        if (playingSince >= 0) {
            pos += SystemClock.uptimeMillis() - playingSince;
        }
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Test hook: moves the player to a play state and notifies the listeners. PREPARED is followed
     * by PLAYING, as the player starts once prepared.
     */
    public void moveToState(int state) {
        setState(state);
        if (state == STATE_PREPARED) {
            setState(STATE_PLAYING);
        }
    }

    private void setState(int state) {
        if (playingSince >= 0) {
            positionBase = getCurrentPosition();
            playingSince = -1;
        }
        if (state == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
        } else if (state == STATE_PLAYBACK_COMPLETED) {
            positionBase = duration;
        } else if (state == STATE_PREPARING || state == STATE_IDLE) {
            positionBase = 0;
        }
        playState = state;
        for (OnStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayStateChanged(state);
        }
    }
}
