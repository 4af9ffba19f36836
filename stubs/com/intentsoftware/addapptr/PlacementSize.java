// Stand-in for AddApptr's PlacementSize enum, used because the AATKit library cannot be had here.
package com.intentsoftware.addapptr;

public enum PlacementSize {
	// Width and height in dp.
	Banner320x53(320, 53), Banner300x250(300, 250);

	final int width;
	final int height;

	PlacementSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
