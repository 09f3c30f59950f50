// Stand-in for libVLC's LibVLC: the native player engine can't load here (see README); it decodes
// nothing.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
