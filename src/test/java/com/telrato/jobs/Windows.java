/*
 * Static helpers that read what the component put on screen through Robolectric's window-manager
 * shadow and the view tree. windows lists every view added through the app's WindowManager, wic
 * takes the newest of them, and byDescription and find search a tree depth first, returning the
 * first match or null.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Looks at what the component put on the screen: the WIC window and views found by content description. */
final class Windows {
    private Windows() {
    }

    static List<View> windows(Device device) {
        WindowManager wm = (WindowManager) device.app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow behind the app's WindowManager keeps every view added to it.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The last window added: the WIC. */
    static View wic(Device device) {
        List<View> views = windows(device);
        // Fails the test when no window was added.
        assertFalse("no WIC window", views.isEmpty());
        return views.get(views.size() - 1);
    }

    static View byDescription(View v, String description) {
        // A missing content description counts as "", so searching for "" matches a view with
        // none.
        if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byDescription(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the class below root, depth first. */
    static <T extends View> T find(View root, Class<T> cls) {
        // The root itself is checked first, so a matching root is returned before any child.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
