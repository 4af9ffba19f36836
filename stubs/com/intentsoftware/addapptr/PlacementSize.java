// Stand-in for AddApptr's PlacementSize enum, used because the AATKit library cannot be had here.
package com.intentsoftware.addapptr;

public enum PlacementSize {
	Banner320x53, Banner300x250
}
