// Stand-in for libVLC's video output (see README): keeps the surface and callbacks and tells the
// callbacks when the surfaces are attached or detached; nothing is drawn. Like the engine's, it takes
// no new view while attached, and is not attached twice.
package org.videolan.libvlc;

import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.util.ArrayList;
import java.util.List;

class VideoOutput implements IVLCVout {
    private final List<Callback> callbacks = new ArrayList<>();
    private SurfaceView surface;
    private boolean attached;

    /**
     * The size is ignored here; libVLC's output uses it to fit the video to the window.
     */
    @Override
    public void setWindowSize(int width, int height) {
    }

    @Override
    public void setVideoView(SurfaceView videoSurfaceView) {
        if (attached) throw new IllegalStateException("Can't set view when already attached");
        surface = videoSurfaceView;
    }

    @Override
    public void attachViews() {
        if (attached) throw new IllegalStateException("already attached");
        attached = surface != null;
        if (attached) for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesCreated(this);
    }

    @Override
    public void detachViews() {
        if (!attached) return;
        attached = false;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesDestroyed(this);
    }

    @Override
    public boolean areViewsAttached() {
        return attached;
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }
}
