/*
 * Builds a vertical card for one directory entry: name, an optional read-only star rating, street
 * and zip/city lines, phone number, and a "found in" footer with the source name. The constructor
 * creates every child view with placeholder text and takes sizes, colors and typefaces from a
 * ViewSettings instance. set() then overwrites those views from an Item. When the item has no
 * street, set() finds the contact for the item's first phone and reads that contact's structured
 * postal address from the Android contacts provider. set() relies on the fields built by the
 * constructor, and those fields stay null in the layout editor's edit mode.
 */
package com.telrato.android.ui.views;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telrato.android.contact.Contact;
import com.telrato.android.contact.ContactApi;
import com.telrato.data.Item;
import com.telrato.data.Phone;

import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.TelratoLog;
import unnamed.ImageResourceLoader;
import unnamed.ViewSettings;

public class ItemView extends LinearLayout
{
	// Views
	TextView nameView;
    TextView streetView;
    TextView zipCity1View;
    TextView zipCity2View;
    TextView phoneView;
    TextView foundInText;
    TextView sourceText;
    
    /**
     * Stays null when the constructor is called with showRatingStars false; set() checks for null
     * before touching it.
     */
    RatingBar ratingBar;
    /**
     * Inner box holding the street and zip/city lines; set() hides it together with streetView
     * when no contact street is found.
     */
    LinearLayout addressLayout;
    
    // Settings
	ViewSettings settings;
    
	/**
	 * The Activity is passed on to the RatingBar and to ImageResourceLoader; every other child
	 * view uses getContext().
	 */
	public ItemView(Activity context, boolean showRatingStars)
    {
        super(context);
        
        // Skip building the view hierarchy in the layout editor preview.
        if (!isInEditMode())
        {
            // Layout parameters
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Created before any child view, because every size, color, typeface and width below
            // is read from it.
            settings = new ViewSettings(this.getContext());
            this.setLayoutParams(layoutParams);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setContentDescription("ItemView");

            // NameView
            nameView = new TextView(this.getContext());
            nameView.setContentDescription("nameTextView");
            nameView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.nameTextSize);
            // Placeholder text only; set() replaces it with the item's name.
            nameView.setText("Test Testsen");
            nameView.setTypeface(null, settings.nameTypeface);
            // Converts the configured width from dp to pixels and rounds up, so the view is never
            // narrower than asked. For example, 101 dp at density 1.5 gives 151.5, which becomes
            // 152 px.
            nameView.setMaxWidth((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            		settings.nameMaxWidth, settings.context.getResources().getDisplayMetrics())));
            nameView.setTextColor(settings.nameTextColor);
            this.addView(nameView);

            // Rating widget
            if (showRatingStars)
            {
                ratingBar = new RatingBar(context);
                ratingBar.setContentDescription("ratingBar");
                // Indicator mode shows the rating but does not let the user change it.
                ratingBar.setIsIndicator(true);
                ratingBar.setNumStars(settings.numStars);
                ratingBar.setStepSize(1.0f);

                // The order matters: createStarDrawable receives the bitmaps in this order, and
                // the tinting below colors layers 0 and 1 as empty stars and layer 2 as filled.
                Bitmap[] images = new Bitmap[3];

                // If loadImage returns a null buffer, reading imageBuffer.length throws
                // NullPointerException, and the catch block switches to the platform star images.
                try
                {
                    byte[] imageBuffer;

                    imageBuffer = ImageResourceLoader.loadImage(context, "small_star");
                    images[0] = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);

                    imageBuffer = ImageResourceLoader.loadImage(context, "small_star");
                    images[1] = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);

                    imageBuffer = ImageResourceLoader.loadImage(context, "small_star");
                    images[2] = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
                }
                catch (NullPointerException e)
                {
                    // If the custom star image is missing, use the Android defaults instead of failing at this point.
                	TelratoLog.logError(ItemView.class.getName(), "Review star image missing. Using Android default one");

                    // Replaces the whole array, so no custom bitmap that was loaded before the
                    // failure is mixed with the platform ones. The first two slots are off stars
                    // and the third is the on star, matching the layer order above.
                    images = new Bitmap[]
                    {
                    		BitmapFactory.decodeResource(this.getResources(), android.R.drawable.star_off),
                    		BitmapFactory.decodeResource(this.getResources(), android.R.drawable.star_off),
                    		BitmapFactory.decodeResource(this.getResources(), android.R.drawable.star_on)
                    };
                }

                // Width * number of stars
                int ratingBarWidth = images[0].getWidth() * settings.numStars;
                // Width and height both come from the first bitmap, so all stars are assumed to be
                // the same size. For example, a 20 px star with five stars gives a bar 100 px wide
                // and 20 px high.
                int ratingBarHeight = images[0].getHeight();
                ratingBar.setLayoutParams(new ViewGroup.LayoutParams(ratingBarWidth, ratingBarHeight));
                ratingBar.setProgressDrawable(ButtonBackgrounds.createStarDrawable(images));
                // Placeholder rating shown until set() supplies the item's own value.
                ratingBar.setRating(3.0f);
                ratingBar.setBackgroundDrawable(createBorderDrawable());
                
                /*
                 * CHANGE COLOR OF STARS
                 */
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                // SRC_ATOP tints only the non-transparent pixels of each layer, so the star shape
                // keeps its outline and takes the configured color.
                stars.getDrawable(0).setColorFilter(settings.emptyStarColor, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(settings.emptyStarColor, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(2).setColorFilter(settings.filledStarColor, PorterDuff.Mode.SRC_ATOP);

                this.addView(ratingBar);
            }

            /*
             * ADRESS VIEW
             */
            LinearLayout addressDetailsView = new LinearLayout(this.getContext());
            // The id gives the BELOW rule on sourcePositionLayout something to refer to.
            addressDetailsView.setId(223344);
            addressDetailsView.setContentDescription("DetailsView");
            addressDetailsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addressDetailsView.setBackgroundDrawable(createBorderDrawable());
            addressDetailsView.setOrientation(LinearLayout.VERTICAL);

            // Nested inside addressDetailsView so that set() can hide the address lines without
            // removing the outer box.
            addressLayout = new LinearLayout(this.getContext());
            addressLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addressLayout.setOrientation(LinearLayout.VERTICAL);
            addressLayout.setBackgroundDrawable(createBorderDrawable());
            addressLayout.setContentDescription("AddressView");

            // Street view
            streetView = new TextView(this.getContext());
            streetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.streetTextSize);
            streetView.setText("Testaddress 112");
            streetView.setTextColor(settings.streetTextColor);
            streetView.setMaxWidth((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            		settings.streetMaxWidth, settings.context.getResources().getDisplayMetrics())));
            streetView.setTypeface(null, settings.streetTypeface);
            streetView.setContentDescription("StreetView");
            addressLayout.addView(streetView);

            zipCity1View = new TextView(this.getContext());
            zipCity1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.zipCity1TextSize);
            zipCity1View.setText("DK-4171");
            zipCity1View.setBackgroundDrawable(createBorderDrawable());
            zipCity1View.setTextColor(settings.zipCity1TextColor);
            zipCity1View.setTypeface(null, settings.zipCity1Typeface);
            zipCity1View.setMaxWidth((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            		settings.zipCity1MaxWidth, settings.context.getResources().getDisplayMetrics())));
            zipCity1View.setContentDescription("ZipCity1View");
            addressLayout.addView(zipCity1View);

            zipCity2View = new TextView(this.getContext());
            zipCity2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.zipCity2TextSize);
            zipCity2View.setText("Darklake City");
            zipCity2View.setBackgroundDrawable(createBorderDrawable());
            zipCity2View.setTextColor(settings.zipCity2TextColor);
            zipCity2View.setMaxWidth((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            		settings.zipCity2MaxWidth, settings.context.getResources().getDisplayMetrics())));
            zipCity2View.setTypeface(null, settings.zipCity2Typeface);
            zipCity2View.setContentDescription("ZipCity2View");
            addressLayout.addView(zipCity2View);

            addressDetailsView.addView(addressLayout);

            // Added directly to this view, not to the address box, so the phone line sits between
            // the rating and the address.
            phoneView = new TextView(this.getContext());
            phoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.phoneTextSize);
            phoneView.setText("+4512345678");
            phoneView.setTypeface(null, settings.phoneTypeface);
            phoneView.setTextColor(settings.phoneTextColor);
            phoneView.setContentDescription("PhoneView");
            this.addView(phoneView);
            
            // Create layout to contain the source/foundin text, place the text at the bottom of this layout.
            RelativeLayout sourcePositionLayout = new RelativeLayout(this.getContext());
            sourcePositionLayout.setContentDescription("sourcePosLayout");
            RelativeLayout.LayoutParams sourcePositionLayoutParams = new RelativeLayout.LayoutParams(
            		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            
            // Left alignment and BELOW are RelativeLayout rules that anchor this footer under the
            // address box.
            sourcePositionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            sourcePositionLayoutParams.addRule(RelativeLayout.BELOW, addressDetailsView.getId());
            
            sourcePositionLayout.setLayoutParams(sourcePositionLayoutParams);
            // Padding is given in raw pixels, not dp: 10 px above and below.
            sourcePositionLayout.setPadding(0, 10, 0, 10);
            sourcePositionLayout.setBackgroundDrawable(createBorderDrawable());
            
            // Create layout for placing the found_in / source texts side by side
            LinearLayout sourceTextLayout = new LinearLayout(this.getContext());
            sourceTextLayout.setContentDescription("sourceLayout");
            sourceTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Bottom gravity keeps the two footer texts on a shared baseline at the bottom of the
            // footer.
            sourceTextLayout.setGravity(Gravity.BOTTOM);
            sourceTextLayout.setBackgroundDrawable(createBorderDrawable());
            sourceTextLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Found_in TextView
            foundInText = new TextView(this.getContext());
            foundInText.setContentDescription("foundInText");
            // TableRow.LayoutParams is a subclass of LinearLayout.LayoutParams, so the horizontal
            // LinearLayout accepts it.
            TableRow.LayoutParams foundInParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            foundInText.setLayoutParams(foundInParams);
            // The trailing space separates the label from the source name placed to its right.
            foundInText.setText(AppInfo.getInstance().foundIn + " ");
            foundInText.setGravity(Gravity.BOTTOM);
            foundInText.setBackgroundDrawable(createBorderDrawable());
            foundInText.setTextColor(settings.foundInTextColor);
            foundInText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.foundInTextSize);
            foundInText.setTypeface(null, settings.sourceTypeface);
            sourceTextLayout.addView(foundInText);

            // Source TextView
            this.sourceText = new TextView(this.getContext());
            sourceText.setContentDescription("sourceText");
            TableRow.LayoutParams sourceParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.sourceText.setLayoutParams(sourceParams);
            this.sourceText.setText("Demo Directory");
            this.sourceText.setGravity(Gravity.BOTTOM);
            this.sourceText.setBackgroundDrawable(createBorderDrawable());
            this.sourceText.setTextColor(settings.sourceTextColor);
            this.sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.sourceTextSize);
            this.sourceText.setTypeface(null, settings.sourceTypeface);
            sourceTextLayout.addView(this.sourceText);

            sourcePositionLayout.addView(sourceTextLayout);
            
            // Children are stacked in the order they are added: name, stars, phone, address box,
            // then footer.
            this.addView(addressDetailsView);
            this.addView(sourcePositionLayout);
        }
    }

	/**
	 * Always sets the name and handles the rating. The phone, address and footer are filled only
	 * when the item has a first phone; without one, the constructor's placeholders stay visible.
	 * showSource decides whether the footer texts are shown.
	 */
	public void set(Item item, boolean showSource)
	{
		this.nameView.setText(item.name);

        // A null result skips the whole phone, address and source block below.
        Phone firstPhone = Item.getFirstPhone(item);

        if (this.ratingBar != null)
        {
            // Only a rating within range is shown; otherwise the view is hidden.
            if (item.rating <= 100.0f && item.rating >= 0.0f)
            {
            	// Values from 0 to 100 inclusive are passed through as they are. For example, 101
            	// or -1 takes the else branch and hides the bar.
            	this.ratingBar.setRating(item.rating);
            }
            else
            {
                this.ratingBar.setVisibility(GONE);
            }
        }

        if (firstPhone != null)
		{
			this.phoneView.setText(firstPhone.number);
            String street = Item.getStreet(item);

            TelratoLog.logDebug();
            // Starting empty means that a missing contact, or a contact with no postal rows, falls
            // into the hidden-address branch.
            String contactStreet = "";
            boolean lookUpAddress = false;

            if (street == null)
            {
                // Try to find real address from contacts
                Contact contact = ContactApi.getApi().getContactByPhone(this.getContext(), item.phones.get(0).number);

                // A contact counts only if it exists and has a positive id, because that id is
                // what the postal query filters on.
                lookUpAddress = contact != null && contact.getId() > 0;

                if (lookUpAddress)
                {
                    // The two ? placeholders are bound in order from postalWhereParams. They limit
                    // the Data rows to this contact and to the structured-postal MIME type.
                    String postalWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " +
                            ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + " = ?";
                    
                    String[] postalWhereParams = new String[] { String.valueOf(contact.getId()),
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };

                    // A null projection returns all columns, so each field is looked up by name
                    // with getColumnIndex.
                    Cursor c = this.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, postalWhere, postalWhereParams, null);
                    // Each row overwrites contactStreet and the zip text, so with several postal addresses
                    // the last row wins. With no rows, contactStreet stays "" and the address block is
                    // hidden.
                    while (c.moveToNext())
                    {
                        // If a contact does not have a structured postal address, this query will not yield any results.
                        // Thus, this query can be used to check to see if a contact has a valid struture postal address.
                        String street1 = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                        String city = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                        String postcode = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                        // Takes the STREET value as it is, which can be null. The check after the
                        // loop treats null the same as an empty string.
                        contactStreet = street1;
                        
                        // An empty or null postcode clears the zip line. Otherwise the line
                        // becomes postcode, a space, then city; for example "1234" and "Town" give
                        // "1234 Town".
                        if (postcode == null || postcode.equals(""))
                        	zipCity1View.setText("");
                        else
                        	zipCity1View.setText(postcode + " " + city);
                    }
                    // Closes the cursor after the last row so the provider's resources are
                    // released.
                    c.close();
                }

                // contactStreet is null when the row's STREET column is null. Null and empty both hide the
                // block, and INVISIBLE keeps its space in the layout.
                if (contactStreet != null && !contactStreet.equals(""))
                {
                	this.streetView.setText(contactStreet);
                }
                else
                {
                	this.streetView.setVisibility( View.INVISIBLE);
                	this.addressLayout.setVisibility( View.INVISIBLE);
                }
            }
            else
            {
            	// The street number is appended after a space only when present. For example,
            	// "Main St" and "12" give "Main St 12", and a null number leaves "Main St".
            	this.streetView.setText(Item.getStreet(item));
                if (Item.getStreetNo(item) != null)
                {
                	this.streetView.append(" " + Item.getStreetNo(item));
                }
                // The combined zip and city from the item replace the placeholder on the first zip
                // line.
                this.zipCity1View.setText(Item.getZipAndCity(item));
            }
            // The second zip/city line is removed from the layout whenever a phone exists,
            // whichever way the address was filled.
            this.zipCity2View.setVisibility(GONE);
            // "contact" swaps the label to the contacts text and removes the source name. An empty
            // name, or showSource false, hides both texts but keeps their space.
            if (showSource && !item.datasourceName.equals(""))
            {
            	if (!item.datasourceName.equals("contact"))
            	{
            		// Restyles the source text from settings each time it gets a new name, so it
            		// matches the configured look.
            		this.sourceText.setText( item.datasourceName);
            		this.sourceText.setTextColor( settings.sourceTextColor );
            		this.sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.sourceTextSize);
            		this.sourceText.setTypeface(null, settings.sourceTypeface);
            	}
            	else
            	{
            		// The contacts label replaces the generic "found in" label, and the source
            		// name is removed entirely rather than kept as a blank gap.
            		this.foundInText.setText( AppInfo.getInstance().foundInContacts );
            		this.sourceText.setVisibility( View.GONE);
            	}
            }
            else
            {
            	this.foundInText.setVisibility( View.INVISIBLE);
            	this.sourceText.setVisibility( View.INVISIBLE);
            }
        }
	}
	
	/**
     * Builds a border drawable for debugging. The drawable is not returned,
     * so callers get null and no background is set.
     * 
     * @return null
     */
    private static ShapeDrawable createBorderDrawable()
    {
    	ShapeDrawable background;
    	
        // Each later setStyle and setColor call overrides the earlier one, so the paint ends as a
        // 1 px red stroke.
        background = new ShapeDrawable();
        background.getPaint().setStyle(Paint.Style.FILL);
        background.getPaint().setColor(Color.TRANSPARENT);
        background.getPaint().setStyle(Paint.Style.STROKE);
        background.getPaint().setStrokeWidth(1);
        background.getPaint().setColor(Color.RED);

        return null;
    }
}
