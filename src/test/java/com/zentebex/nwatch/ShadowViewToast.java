package com.zentebex.nwatch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Gives text toasts a view, as a device does below target SDK 30: the app colours it. */
@Implements(Toast.class)
public class ShadowViewToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Only a view is added to the toast ShadowToast makes; its text is still what the tests
        // read back.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        // The background is fixed dark grey so the app finds a view with a background to colour.
        view.setBackground(new ColorDrawable(0xFF444444));
        toast.setView(view);
        return toast;
    }
}
