// Stand-in for libVLC's LibVLC: the native player engine can't load here (see README); it decodes
// nothing, and only keeps whether it was released.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    private boolean released;

    /**
     * The options are ignored here; libVLC hands them to the native engine.
     */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
