// Stand-in for Smaato SOMA's AdDimension, used because the SOMA library cannot be had here.
package com.smaato.soma;

public enum AdDimension {
	// Width and height in dp of a banner of the dimension; NOT_SET has none.
	DEFAULT(320, 50), MEDIUMRECTANGLE(300, 250), SKYSCRAPER(120, 600), LEADERBOARD(728, 90), NOT_SET(0, 0);

	final int width;
	final int height;

	AdDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
