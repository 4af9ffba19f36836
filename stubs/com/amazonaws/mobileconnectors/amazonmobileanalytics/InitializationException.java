// Stand-in for Amazon Mobile Analytics' InitializationException, used because the analytics library cannot be had here.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
}
