/*
 * Plain holder pairing a star rating with its review text; both fields are public and mutable.
 */
package unnamed;

/** What the user submitted in the rating view: stars (0-5) and the optional review text. */
public class RatingResult {
	public int rating;
	public String review;

	public RatingResult(int rating, String review) {
		this.rating = rating;
		this.review = review;
	}
}
