/*
 * Mutable builder for a client re-engagement entry. The name is set at construction, and the three
 * button colours start at defaults. The colours are replaced from colour strings through chainable
 * setters, while the date range is filled in directly.
 */
package unnamed;

import android.graphics.Color;

import com.telrato.android.db.cristian.ReEngagementClient;

import java.util.Date;

/**
 * Collects the values of a re-engagement entry sent by another app.
 */
public final class ReEngagementFactory {

	private ReEngagementFactory() {
	}

	public static class Builder {
		public String name;
		public String url;
		public String message;
		public byte[] image;
		public int btnBackgroundColor = ReEngagementClient.BUTTON_BACKGROUND_COLOR;
		public int btnBorderColor = ReEngagementClient.BUTTON_BORDER_COLOR;
		public int btnTextColor = Color.WHITE;
		// start and end; both stay null when no range was given
		public final Date[] dateRange = new Date[2];

		/**
		 * Every other field keeps its default, or stays null, until it is set directly.
		 */
		public Builder(String name) {
			this.name = name;
		}

		public Builder setBtnBackgroundColor(String color) {
			btnBackgroundColor = parseColor(color, btnBackgroundColor);
			return this;
		}

		public Builder setBtnBorderColor(String color) {
			btnBorderColor = parseColor(color, btnBorderColor);
			return this;
		}

		public Builder setBtnTextColor(String color) {
			btnTextColor = parseColor(color, btnTextColor);
			return this;
		}

		// A color Color.parseColor rejects (e.g. "") keeps the current one.
		private static int parseColor(String color, int current) {
			try {
				return Color.parseColor(color);
			} catch (IllegalArgumentException e) {
				return current;
			}
		}
	}
}
