/*
 * Describes one re-engagement client: a lowercased name, a url, a message, optional image bytes,
 * three button colours and the date interval it applies to. The constructor normalizes the
 * interval so it is always ordered, with an unbounded range when either end is missing. equals and
 * hashCode compare every field, arrays by content. toString prints a summary that hides the image
 * bytes.
 */
package com.telrato.android.db.cristian;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ReEngagementClient {
	private static final String TAG = ReEngagementClient.class.getName();

	/**
	 * Parsed once at class load; the field initializers use them, but the constructor always
	 * overwrites those fields with its arguments.
	 */
	public final static int BUTTON_BORDER_COLOR = Color.parseColor("#c21f27");
	public final static int BUTTON_BACKGROUND_COLOR = Color.parseColor("#e6443c");


    public String name;

	int btnBorderColor = BUTTON_BORDER_COLOR;
	int btnBackgroundColor = BUTTON_BACKGROUND_COLOR;
	int btnTextColor = Color.WHITE;
    String url;
    String message;
	byte[] bitmapAsByteArray;
	/**
	 * After construction both slots are non-null, with the start first.
	 */
	final Date[] dateInterval = new Date[2];

	public ReEngagementClient(String name, String url, String message, byte[] bitmapAsByteArray, int btnBackgroundColor, int btnBorderColor, int btnTextColor, Date startDate, Date endDate) {
        // name must be non-null here and in equals and hashCode; lowercasing with Locale.ENGLISH
        // turns, e.g., "Foo" and "FOO" both into "foo" whatever the device locale.
        this.name = name.toLowerCase(Locale.ENGLISH);
        this.url = url;
        this.message = message;
		this.bitmapAsByteArray = bitmapAsByteArray;
		this.btnBackgroundColor = btnBackgroundColor;
		this.btnBorderColor = btnBorderColor;
		this.btnTextColor = btnTextColor;
		if (startDate != null && endDate != null) {
			// Reversed bounds are swapped: a start at 200 ms and an end at 100 ms are stored as
			// [100, 200], and equal times keep their given order.
			if (startDate.getTime() <= endDate.getTime()) {
				this.dateInterval[0] = startDate;
				this.dateInterval[1] = endDate;
			} else {
				this.dateInterval[0] = endDate;
				this.dateInterval[1] = startDate;
			}
		} else {
			// If either bound is null, both are dropped and the interval spans every representable
			// Date.
			this.dateInterval[0] = new Date(Long.MIN_VALUE);
			this.dateInterval[1] = new Date(Long.MAX_VALUE);
		}
    }

    @Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ReEngagementClient that = (ReEngagementClient) o;

		if (btnBackgroundColor != that.btnBackgroundColor) return false;
		if (btnBorderColor != that.btnBorderColor) return false;
		if (btnTextColor != that.btnTextColor) return false;
		if (!Arrays.equals(bitmapAsByteArray, that.bitmapAsByteArray)) return false;
		// Date elements compare by millisecond time through Date.equals.
		if (!Arrays.equals(dateInterval, that.dateInterval)) return false;
		if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (!name.equals(that.name)) return false;
        return !(url != null ? !url.equals(that.url) : that.url != null);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (bitmapAsByteArray != null ? Arrays.hashCode(bitmapAsByteArray) : 0);
		result = 31 * result + btnBorderColor;
		result = 31 * result + btnBackgroundColor;
		result = 31 * result + btnTextColor;
		result = 31 * result + (dateInterval != null ? Arrays.hashCode(dateInterval) : 0);
		return result;
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ReEngagementClient{");
		sb.append("name='").append(name).append('\'');
		sb.append(", prefixPath='").append(url).append('\'');
		sb.append(", message='").append(message).append('\'');
		// Any non-empty array prints as PNG without its content being checked, and url is printed
		// under the label prefixPath.
		sb.append(", bitmapAsByteArray=").append((bitmapAsByteArray == null || bitmapAsByteArray.length <= 0) ? "null" : "PNG");
		sb.append(", btnBackgroundColor='").append(btnBackgroundColor).append('\'');
		sb.append(", btnBorderColor='").append(btnBorderColor).append('\'');
		sb.append(", btnTextColor='").append(btnTextColor).append('\'');
		sb.append(", dateInterval=").append(Arrays.toString(dateInterval));
		sb.append('}');
		return sb.toString();
	}
}
