/*
 * Contract for attaching an ad view to a container and clearing it.
 */
package unnamed;

import android.view.ViewGroup;

public interface AdViewCallback
{

	public void attach(ViewGroup v); 
	public void clear();
	
}
