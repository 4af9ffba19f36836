/*
 * Builds a caller-information panel entirely in code, as a relative layout holding a top strip, a
 * contact image, a bottom strip, a centred name-and-description column, a logo at the top right,
 * and a data-source line with the app name beside it. The constructor creates every child view and
 * loads the theme values before calling initViews, which needs both and wires the views together
 * through fixed ids and relative rules. Sizes from the theme are given in dp and are turned into
 * pixels with the screen density. The three setters rewrap and restyle text later, and
 * setCallerName can also move the text column beside the image through the layout parameters that
 * initViews stored.
 */
package com.telrato.android.ui.wic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TelratoLog;
import unnamed.ThemeColors;
import unnamed.AppInfo;

public class WICLayout extends AbstractWIC {
	/**
	 * Theme values read once in the constructor and reused by initViews and every setter for
	 * sizes, colours and bold flags; it must be set before initViews runs.
	 */
	private ThemeColors config;
	
	/**
	 * The child views and config are created before initViews because initViews only configures
	 * and attaches them and does not create them.
	 */
	public WICLayout(Context context) {
		super(context);
		
		TelratoLog.logDebug();

		// ALLOCATE MEMORY FOR ALL POSSIBLE
		// VIEWS THAT ANY OF INITIALIZE LAYOUTS
		// HAS. Begin
		
		contactImage = new ImageView(context);
		callerNameView = new TextView(context);
		descriptionView = new TextView(context);
		photoFrame = new ImageView(context);
		secondaryView = new TextView(context);
		primaryView = new TextView(context);
		captionView = new TextView(context);
		
		// ALLOCATE MEMORY FOR ALL POSSIBLE
		// VIEWS THAT ANY OF INITIALIZE LAYOUTS
		// HAS. End

		// ALL SETTINGS FOR DEFAULT LAYOUT
		// IS TAKING HERE. Begin
		
		config = ThemeColors.getColors(context);

		// The inherited background colour is taken from the theme here, and initViews then paints
		// it.
		backgroundColor = config.backgroundColor;
		
		
		// ALL SETTINGS FOR DEFAULT LAYOUT
		// IS TAKING HERE. End
		
		initViews(context);
	}
	
	@Override
	protected final void initViews(Context context) {
		// The whole panel fills its parent's width, wraps its content's height and is centred
		// vertically in its own parent.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// LAYOUT HAS TO BE STRICTLY CENTERED
		// BY SCREEN VERTICALY
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// FINALLY SETTING PARAMETERS TO WIC_SCREEN
		setLayoutParams(layoutParams);

		// SET BACKGROUND FROM BACKGROUND COLOR
		setBackgroundColor(backgroundColor);

		LayoutParams defaultLayoutParams;
		
		// Each view gets a fixed id so sibling rules such as BELOW and ABOVE can point at it; the
		// top strip's height is config.topBarHeight used as raw pixels, with no dp conversion.
		LinearLayout layoutTopPadding = new LinearLayout(context);
		layoutTopPadding.setId(11234);
		layoutTopPadding.setBackgroundColor(config.layoutBackgroundColor);
		defaultLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, config.topBarHeight);
		defaultLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(layoutTopPadding, defaultLayoutParams );
		
		// SETTING PARAMETERS FOR CONTACT'S IMAGE PLUS GRAVITY
		contactImage.setId(11235);
		
		// applyDimension multiplies the dp value by the screen density, and ceil rounds any
		// fraction up, e.g. 55 dp at density 1.5 gives 82.5, which becomes 83 pixels.
		int imageWidth = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.imageWidth, getResources().getDisplayMetrics()));
		int imageHeight = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.imageHeight, getResources().getDisplayMetrics()));
		defaultLayoutParams = new LayoutParams(
				imageWidth,
				imageHeight
				);
		defaultLayoutParams.setMargins(
				(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.imageMarginLeft, getResources().getDisplayMetrics())),
				(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.imageMarginTop, getResources().getDisplayMetrics())),
				0, // r
				(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.imageMarginBottom, getResources().getDisplayMetrics())));
		// Only a vertical rule is set, so the image sits at the left edge, offset by its left
		// margin.
		defaultLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// SETTING PARAMETERS FOR WIC_SCREEN
		addView(contactImage, defaultLayoutParams);

		LinearLayout layoutBottomPadding = new LinearLayout(context);
		layoutBottomPadding.setId(11236);
		layoutBottomPadding.setBackgroundColor(config.layoutBackgroundColor);
		// The bottom strip reuses the top strip's height and sits below the contact image, so the
		// image and its margins set the panel's height.
		defaultLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, config.topBarHeight);
		defaultLayoutParams.addRule(RelativeLayout.BELOW, contactImage.getId());
		addView(layoutBottomPadding, defaultLayoutParams);

		// INITIALIZE PRIMARY CONTENT'S LAYOUT PLUS GRAVITY
		contentLayout = new LinearLayout(context);
		contentLayout.setId(11237);
		// The column stacks the name above the description and spans the full width.
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// SETTING PARAMETERS FOR PRIMARY CONTENT'S LAYOUT
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// INITIALIZE CONTACT'S NAME PLUS GRAVITY
		callerNameView.setId(11238);
		callerNameView.setMaxLines(2);
		// Wraps whatever callerName holds when the layout is built; setCallerName replaces it
		// later.
		callerName = wrapText(callerName, maxCharsPerLine);
		callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.callerNameTextSize);
		callerNameView.setTextColor(config.textColor);

		SpannableString spannableString = new SpannableString(callerName);
		// One StyleSpan over the whole string applies the theme's bold or normal weight to all of
		// the name.
		spannableString.setSpan(new StyleSpan(config.callerNameBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		callerNameView.setText(spannableString);
		
		// Padding is given in raw pixels, unlike the dp-converted margins.
		contentLayout.setPadding(10, 22, 10, 20);

		// SETTING PARAMETERS FOR CONTACT'S NAME
		contentLayout.addView(callerNameView);

		// INITIALIZE CONTACT'S DESCRIPTION PLUS GRAVITY
		descriptionView.setId(11239);
		descriptionView.setMaxLines(2);
		callerDescription = wrapText(callerDescription, maxCharsPerLine);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.descriptionTextSize);
		descriptionView.setTextColor(config.textColor);

		spannableString = new SpannableString(callerDescription);
		spannableString.setSpan(new StyleSpan(config.descriptionBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		descriptionView.setText(spannableString);
		
		// SETTING PARAMETERS FOR CONTACT'S DESCRIPTION PLUS GRAVITY
		LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Only a top margin, converted from dp, separates the description from the name.
		descriptionLayoutParams.setMargins(
				0, // l
				(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.descriptionMarginTop, getResources().getDisplayMetrics())),
				0, // r
				0);

		// SETTING PARAMETERS FOR CONTACT'S DESCRIPTION
		contentLayout.addView(descriptionView, descriptionLayoutParams);

		// Kept as a field so setCallerName can add a RIGHT_OF rule to the same object after
		// construction.
		callerTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		callerTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// SETTING PARAMETERS FOR LAYOUT FOR SHOW PRIMARY CONTENT
		addView(contentLayout, callerTextLayoutParams);
		
		// INITIALIZE PHOTO FRAME PLUS GRAVITY
		if(config.logoBytes != null && config.logoBytes.length > 0)
		{
			TelratoLog.logDebug();
			
			photoFrame.setId(11240);
			// The bitmap is decoded from the whole byte array, from offset 0 to its length.
			photoFrame.setImageBitmap(BitmapFactory.decodeByteArray(config.logoBytes, 0, config.logoBytes.length));

			// SETTING PARAMETERS FOR PHOTO FRAME PLUS GRAVITY
			LayoutParams photoFrameLayoutParams = new LayoutParams(
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoWidth, getResources().getDisplayMetrics())),
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoHeight, getResources().getDisplayMetrics()))
					);
			photoFrameLayoutParams.setMargins(
					0, // l
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoMarginTop, getResources().getDisplayMetrics())),
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoMarginRight, getResources().getDisplayMetrics())),
					0); // b
			// The logo is pinned to the right edge and stays at the top, pushed down and in by its
			// dp margins.
			photoFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// SETTING PARAMETERS FOR PHOTO FRAME
			addView(photoFrame, photoFrameLayoutParams);
		}
		else {
			TelratoLog.logDebug();
			
			// This reuses the id 11240 given to photoFrame, but only one of the two views is
			// added, so the id is still unique among the children.
			captionView.setId(11240);
			spannableString = new SpannableString(config.defaultLogoText);
			new StringBuilder("LOGO NOT FOUND. FOUND REPLACEMENT: ").append(config.defaultLogoText);
			TelratoLog.logInfo();
			
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
			captionView.setText(spannableString);
			
			// APPLY PARAMETERS TO CAPTION
			captionView.setTextSize(config.descriptionTextSize);
			captionView.setTextColor(config.defaultLogoTextColor);
			
			LayoutParams defaultLogoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			defaultLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			defaultLogoLayoutParams.setMargins(
					0, // l
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoMarginTop, getResources().getDisplayMetrics())),
					(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.logoMarginRight, getResources().getDisplayMetrics())),
					0); // b

			addView(captionView, defaultLogoLayoutParams);
		}

		// INITIALIZE PRIMARY CONTENT'S DATA SOURCE PLUS GRAVITY
		secondaryView.setId(11241);

		// SETTING PARAMETERS FOR PRIMARY CONTENT'S DATA SOURCE PLUS GRAVITY
		LayoutParams layoutBlockLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The data source sits at the right edge just above the bottom strip, with a right margin
		// converted from dp.
		layoutBlockLayoutParams.setMargins(
				0, // l
				0,
				(int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.dataSourceMarginRight, getResources().getDisplayMetrics())),
				0); // b
		layoutBlockLayoutParams.addRule(RelativeLayout.ABOVE, layoutBottomPadding.getId());
		layoutBlockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// SETTING PARAMETERS FOR PRIMARY CONTENT'S DATA SOURCE
		spannableString = new SpannableString(dataSource);
		spannableString.setSpan(new StyleSpan(config.dataSourceBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		
		secondaryView.setText(spannableString);
		secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.dataSourceTextSize);
		secondaryView.setTextColor(config.textColor);
		addView(secondaryView, layoutBlockLayoutParams);

		// INITIALIZE PRIMARY CONTENT'S PLUS GRAVITY
		primaryView.setId(11242);
		primaryView.setTextColor(config.foundInTextColor);
		primaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.dataSourceTextSize);
		// The trailing space separates the bold app name from the data-source text placed to its
		// right.
		spannableString = new SpannableString(AppInfo.getInstance().appName + " ");
		spannableString.setSpan(new StyleSpan(Typeface.BOLD) , 0, spannableString.length(), 0); // BOLD
		primaryView.setText(spannableString);
		primaryView.setTextColor(config.foundInTextColor);
		
		// SETTING PARAMETERS FOR PRIMARY CONTENT'S PLUS GRAVITY
		LayoutParams appNameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The app name is bottom-aligned with the data source and placed to its left, so both read
		// as one line; these rules need secondaryView's id, which was set above.
		appNameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, secondaryView.getId());
		appNameLayoutParams.addRule(RelativeLayout.LEFT_OF, secondaryView.getId());

		// SETTING PARAMETERS FOR PRIMARY CONTENT'S PLUS GRAVITY
		addView(primaryView, appNameLayoutParams);
	}

	@Override
	public void setCallerName(String callerName) {
		// The stored name is wrapped, but the length check below uses the unwrapped argument; e.g.
		// with maxCharsPerLine 20, a 25-character name adds RIGHT_OF so the column moves beside
		// the contact image instead of centring over it.
		this.callerName = wrapText(callerName, maxCharsPerLine);
		SpannableString spannableString = new SpannableString(this.callerName);
		spannableString.setSpan(new StyleSpan(config.callerNameBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		callerNameView.setText(spannableString);
		
		if(callerName.length() > maxCharsPerLine) {
			callerTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, contactImage.getId());
		}
	}
	
	@Override
	public void setCallerDescription(String description) {
		// The wrapped description is trimmed before styling, so leading or trailing whitespace is
		// removed.
		this.callerDescription = wrapText(description, maxCharsPerLine).trim();
		SpannableString spannableString = new SpannableString(this.callerDescription);
		spannableString.setSpan(new StyleSpan(config.descriptionBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		descriptionView.setText(spannableString);
	}

	@Override
	public void setDataSource(String dataSource, String captionText) {
		// Only the data-source text is updated; it keeps the theme's bold flag.
		this.dataSource = dataSource;
		SpannableString spannableString = new SpannableString(this.dataSource);
		spannableString.setSpan(new StyleSpan(config.dataSourceBold ? Typeface.BOLD : Typeface.NORMAL), 0, spannableString.length(), 0);
		this.secondaryView.setText(spannableString);
	}
}
