// Stand-in for Smaato SOMA's AdDimension, used because the SOMA library cannot be had here.
package com.smaato.soma;

public enum AdDimension {
	DEFAULT, MEDIUMRECTANGLE, SKYSCRAPER, LEADERBOARD, NOT_SET
}
