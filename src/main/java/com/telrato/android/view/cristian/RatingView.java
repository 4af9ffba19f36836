/*
 * Builds the rating form in its constructor as a vertical stack: title, company name, stars,
 * review field and send button. Pressing send turns the stars and review into a RatingResult and
 * hands it to the hosting context if that context is a RatingListener. The view then hides the
 * inputs and shows a confirmation title. setBitmapImage and setCompanyName can be called at any
 * time after construction to restyle the stars and fill in the name.
 */
package com.telrato.android.view.cristian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.RatingResult;
import unnamed.ThemeColors;
import unnamed.ViewSettings;

/**
 * Lets the user rate the company of the call: stars, an optional review and a send button. The
 * result goes to the context when it is a RatingListener.
 */
public class RatingView extends LinearLayout {

	/**
	 * Implemented by the Context (usually the Activity) that hosts the view; no listener is
	 * registered separately.
	 */
	public interface RatingListener {
		void onRatingSubmitted(RatingResult result);
	}

	private final TextView titleView;
	private final TextView companyView;
	private final RatingBar ratingBar;
	private final EditText reviewText;
	private final Button sendButton;

	public RatingView(Context context, String itemId) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);
		// One theme text colour is used for both the title and the company name.
		int textColor = ThemeColors.getColors(context).textColor;

		titleView = new TextView(context);
		titleView.setContentDescription("ratingTitle");
		titleView.setText(AppInfo.getInstance().rateCompany);
		titleView.setTextColor(textColor);
		titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		addView(titleView);

		companyView = new TextView(context);
		companyView.setContentDescription("ratingCompany");
		companyView.setTextColor(textColor);
		addView(companyView);

		ratingBar = new RatingBar(context);
		ratingBar.setContentDescription("ratingStars");
		// Five whole stars, so the rating is 0 to 5 and the int cast in submit drops nothing.
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1.0f);
		addView(ratingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		reviewText = new EditText(context);
		reviewText.setContentDescription("ratingReview");
		reviewText.setHint(AppInfo.getInstance().writeReview);
		addView(reviewText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		sendButton = new Button(context);
		sendButton.setContentDescription("ratingSend");
		sendButton.setText(AppInfo.getInstance().send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Uses the image for all three star layers, coloured like ItemView's stars. */
	public void setBitmapImage(Bitmap star) {
		ViewSettings settings = new ViewSettings(getContext());
		// RatingBar draws its progress drawable as three layers (background, secondary progress,
		// progress), so the same star image is passed for each layer.
		ratingBar.setProgressDrawable(ButtonBackgrounds.createStarDrawable(new Bitmap[] { star, star, star }));
		// Assumes createStarDrawable returns a LayerDrawable with at least three layers.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		// The two lower layers get the empty colour and the top layer gets the filled colour, so
		// unrated stars show as empty.
		stars.getDrawable(0).setColorFilter(settings.emptyStarColor, PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(settings.emptyStarColor, PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(2).setColorFilter(settings.filledStarColor, PorterDuff.Mode.SRC_ATOP);
		// Sizes the bar to exactly five stars. Example: a 40×40 px image gives a bar 200 px wide
		// and 40 px high.
		ratingBar.setLayoutParams(new LinearLayout.LayoutParams(star.getWidth() * ratingBar.getNumStars(), star.getHeight()));
	}

	public void setCompanyName(String name) {
		companyView.setText(name);
	}

	private void submit() {
		// The review is the field's text as typed, and may be empty.
		RatingResult result = new RatingResult((int) ratingBar.getRating(), reviewText.getText().toString());
		// If the context is not a RatingListener, the result is dropped, but the form still
		// switches to the sent state.
		if (getContext() instanceof RatingListener) {
			((RatingListener) getContext()).onRatingSubmitted(result);
		}
		// Hiding the inputs and the button means each view can be submitted only once.
		ratingBar.setVisibility(View.GONE);
		reviewText.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		titleView.setText(AppInfo.getInstance().reviewSent);
	}

	/**
	 * Converts dp to pixels and rounds up, as HeadlineView does.
	 */
	private int dp(float value) {
		return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
