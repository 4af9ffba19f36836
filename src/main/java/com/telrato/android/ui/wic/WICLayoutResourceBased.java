/*
 * Builds the same caller panel from an XML layout that it looks up by name at runtime rather than
 * creating views in code. The constructor stores the application resources first, because
 * initViews uses them to find the layout, the colour and each child id by name in the app's
 * package. initViews inflates that layout and copies its children into the inherited view fields.
 * It also sets the background colour, re-centres the caller text container, and adds the inflated
 * tree as the single child. The setters then fill in text, with the name always bold and the
 * description always normal weight.
 */
package com.telrato.android.ui.wic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TelratoLog;

public class WICLayoutResourceBased extends AbstractWIC {
	/**
	 * Application-level resources used by every name lookup in initViews; they must be assigned
	 * before initViews is called.
	 */
	final Resources resources;

	/**
	 * Container of the name and description inside the inflated layout, whose centring parameters
	 * initViews replaces.
	 */
	private LinearLayout callerTextLayout;
	
	public WICLayoutResourceBased(Context context) {
		super(context);

		resources = context.getApplicationContext().getResources();

		initViews(context);
	}

	@Override
	public void setCallerName(String callerName) {
		this.callerName = wrapText(callerName, maxCharsPerLine);
		SpannableString spannableString = new SpannableString(this.callerName);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0); // BOLD
		
		callerNameView.setText(spannableString);
		
		// The unwrapped argument's length decides whether the text container moves to the right of
		// the contact image.
		if(callerName.length() > maxCharsPerLine) {
			callerTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, contactImage.getId());
		}
	}

	@Override
	public void setCallerDescription(String description) {
		this.callerDescription = wrapText(description, maxCharsPerLine).trim();
		SpannableString spannableString = new SpannableString(this.callerDescription);
		spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), 0);
		descriptionView.setText(spannableString);
	}

	@Override
	public void setDataSource(String dataSource, String captionText) {
		this.dataSource = dataSource;
		// Sets plain text with no span, so the data source keeps the weight defined in the XML.
		secondaryView.setText(dataSource);
	}
	
	@Override
	protected final void initViews(Context context) {
		// getIdentifier returns 0 when no resource has that name, so everything below relies on
		// these names existing in the app's package.
		int wicScreen = resources.getIdentifier("wic_screen", "layout", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();
		
		// Inflating with no parent leaves the tree unattached until addView at the end.
		RelativeLayout wicLayout = (RelativeLayout)RelativeLayout.inflate(context, wicScreen, null);

		// The background colour comes from a named colour resource rather than from a theme
		// object.
		backgroundColor = resources.getColor(resources.getIdentifier("mBoxBgColor", "color", context.getApplicationContext().getPackageName()));
		new StringBuilder("backgroundColor:").append(backgroundColor);
		TelratoLog.logDebug();
		
		// SETTING PARAMETERS FOR WIC_SCREEN
		setBackgroundColor(backgroundColor);

		//******** INITIALIZE CONTACT_IMAGE GRAVITY START
		int contactImageId = resources.getIdentifier("contactImageView", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		// Each cast assumes the XML declares a view of that type under the looked-up id.
		contactImage = ((ImageView)wicLayout.findViewById(contactImageId));

		int callerNameId = resources.getIdentifier("callerNameTextEdit", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		callerNameView = ((TextView)wicLayout.findViewById(callerNameId));

		int callerDescriptionId = resources.getIdentifier("callerDescriptionTextEdit", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		descriptionView = ((TextView)wicLayout.findViewById(callerDescriptionId));

		int photoFrameId = resources.getIdentifier("topRightImageView", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		photoFrame = ((ImageView)wicLayout.findViewById(photoFrameId));

		int dataSourceId = resources.getIdentifier("dataSourceTextView", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		secondaryView = ((TextView)wicLayout.findViewById(dataSourceId));

		int foundInId = resources.getIdentifier("foundInTextView", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		primaryView = ((TextView)wicLayout.findViewById(foundInId));

		int captionId = resources.getIdentifier("appNameTextView", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		captionView = ((TextView)wicLayout.findViewById(captionId));

		// This only updates the field; the name view itself is filled by setCallerName.
		callerName = wrapText(callerName, maxCharsPerLine);

		int callerTextLayoutId = resources.getIdentifier("callerTextLayout", "id", context.getApplicationContext().getPackageName());

		TelratoLog.logDebug();

		callerTextLayout = (LinearLayout)wicLayout.findViewById(callerTextLayoutId);
		// Fresh wrap-content parameters centred in the parent replace the XML ones, and are kept
		// so setCallerName can add RIGHT_OF to them.
		callerTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		callerTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		callerTextLayout.setLayoutParams(callerTextLayoutParams);

		// The inflated tree is attached only after all its children have been looked up and
		// configured.
		this.addView(wicLayout);
	}
}
