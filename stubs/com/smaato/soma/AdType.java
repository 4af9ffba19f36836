// Stand-in for Smaato SOMA's AdType, used because the SOMA library cannot be had here.
package com.smaato.soma;

public enum AdType {
	IMAGE, TEXT, RICHMEDIA, ALL
}
