// Stand-in for AddApptr's AdNetwork enum, used because the AATKit library cannot be had here.
package com.intentsoftware.addapptr;

public enum AdNetwork {
	MILLENNIAL, APPLIFT, GROUPM, PLAYHAVEN, EMPTY, INMOBI, SMARTAD, MOBFOX, APPRUPT, FACEBOOK
}
