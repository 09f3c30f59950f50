// Stand-in for libVLC's MediaPlayer: no frames are decoded (the engine is native, see README). The
// player keeps its media, its state (playing, paused, stopped) and its position, and tells its
// EventListener of each state change it makes.
package org.videolan.libvlc;

import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float position;

        Event(int type, float position) {
            this.type = type;
            this.position = position;
        }

        public float getPositionChanged() {
            return position;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final IVLCVout vout = new VideoOutput();
    private EventListener listener;
    private Media media;
    private int state = Event.Stopped;
    private float position;
    private boolean released;

    /**
     * The libVLC argument is ignored here, whereas the real player is created on that engine
     * instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Attaches the output to a surface of the layout's own. */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        // The subtitles and textureView flags are ignored here and a SurfaceView is always used;
        // libVLC uses a TextureView when textureView is true.
        vout.setVideoView(new SurfaceView(layout.getContext()));
        vout.attachViews();
    }

    public void setMedia(Media media) {
        this.media = media;
        position = 0;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null || state == Event.Playing) return;
        if (state == Event.Stopped) change(Event.Opening);
        change(Event.Playing);
    }

    public void pause() {
        if (state == Event.Playing) change(Event.Paused);
    }

    public void stop() {
        if (state == Event.Stopped) return;
        position = 0;
        change(Event.Stopped);
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    public boolean isPlaying() {
        return state == Event.Playing;
    }

    public int getPlayerState() {
        return state;
    }

    /** Length in ms; the stand-in reads no stream, so it is never known. */
    public long getLength() {
        return 0;
    }

    public long getTime() {
        // Always 0 here, while libVLC reports the current playback time in ms.
        return 0;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        if (Float.isNaN(position)) return;
        this.position = Math.max(0f, Math.min(1f, position));
        if (listener != null) listener.onEvent(new Event(Event.PositionChanged, this.position));
    }

    private void change(int newState) {
        state = newState;
        if (listener != null) listener.onEvent(new Event(newState, position));
    }
}
