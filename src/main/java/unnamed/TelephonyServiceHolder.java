/*
 * Lazily caches the internal telephony object that TelephonyManager returns from its non-public
 * getITelephony method, fetched by reflection.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TelephonyServiceHolder
{
	private static TelephonyServiceHolder instance = null;
	public Object telephony;
	
	private TelephonyServiceHolder(Object telephony)
	{
		this.telephony = telephony;
	}

	public static TelephonyServiceHolder getInstance(Context context) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		if (instance == null)
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// setAccessible lets the call reach a method that is not public; any reflection
			// failure propagates and leaves instance null, so the next call tries again.
			Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			Object telephony = getITelephonyMethod.invoke(telephonyManager);
			instance = new TelephonyServiceHolder(telephony);
		}
		// Once cached, later calls ignore their context.
		return instance;
	}
	
	
	
}
