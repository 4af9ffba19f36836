/*
 * Pair of callbacks keyed by placement id, one for a loaded ad and one for a failure.
 */
package unnamed;

/**
 * Receives the AddApptr placement results that TelratoApplication gets as AATKit delegate.
 */
public interface AdListener {
	void onAdReady(int placementId);

	void onAdFailed(int placementId);
}
