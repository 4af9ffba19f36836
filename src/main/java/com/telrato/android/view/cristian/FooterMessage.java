/*
 * A TextView with one method of its own, dismiss, which stops the view's animation and hides it
 * without removing it from its parent.
 */
package com.telrato.android.view.cristian;

import android.content.Context;
import android.widget.TextView;

/** A short message shown at the bottom of the screen through the window manager. */
public class FooterMessage extends TextView {

	public FooterMessage(Context context) {
		super(context);
	}

	public void dismiss() {
		// Clears any running animation first, so it cannot play on after the view is hidden.
		clearAnimation();
		setVisibility(GONE);
	}
}
