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
		this.offsetX = ThemeColors.getInstance(c).offsetX;
		this.offsetY = ThemeColors.getInstance(c).offsetY;
		this.scale = ThemeColors.getInstance(c).scale;
		this.gravity = ThemeColors.getInstance(c).gravity;
	}
	
}
