/*
 * Copies an activity's display placement settings (gravity, x/y offsets and scale) from its
 * ThemeColors so callers can read them as fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class DisplayConfig
{
	public int gravity;
	public int offsetX;
	public int offsetY;
	private float scale;
	public Context context;

	public DisplayConfig(Activity c)
	{
		context = c;
		this.offsetX = ThemeColors.getColors(c).offsetX;
		this.offsetY = ThemeColors.getColors(c).offsetY;
		this.scale = ThemeColors.getColors(c).scale;
		this.gravity = ThemeColors.getColors(c).gravity;
	}
	
}
