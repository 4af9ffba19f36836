/*
 * Builds, entirely in code, a dialog-styled screen with no title bar: a title, a thin divider, a
 * scrollable description whose settings and terms phrases become links, and a full-width OK
 * button. Pressing OK is the one place in this class that writes state: it stores true under
 * "first_time_dialog_shown" in a private preferences file and then closes the screen. Leaving by
 * any other route stores nothing. The children sit in one RelativeLayout and are chained by fixed
 * ids, so each BELOW rule depends on the id set on the view above it.
 */
package com.telrato.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.ThemeColors;

public class FirstTimeDialog extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView at the end of onCreate, or
        // Android throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(ButtonBackgrounds.getWindowBackground(this));

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout layout = new RelativeLayout(this);
        // The ids 100 to 500 only need to differ within this layout so the BELOW rules can name a
        // sibling.
        layout.setId(100);

        TextView titleView = new TextView(this);
        titleView.setId(200);
        titleView.setText(AppInfo.getInstance().freeCallerId);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(ThemeColors.getColors(this).textColor);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension multiplies dp by the display density and ceil rounds up. For example, 20
        // dp at density 1.5 gives 30 px, and 20 dp at 1.33 gives 26.6, which becomes 27 px.
        titleViewParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        // RelativeLayout treats any non-zero value for a parent-alignment rule as on, so the
        // layout id here acts as TRUE.
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, layout.getId());
        layout.addView(titleView, titleViewParams);

        TextView horizontalDivider = new TextView(this);
        horizontalDivider.setId(300);
        horizontalDivider.setBackgroundColor(ThemeColors.getColors(this).dividerColor);
        // This 2 dp left and right padding insets every child of the layout, including the
        // divider, so the line stops short of the window edges.
        layout.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0);
        // The divider is 2 dp tall, and its MATCH_PARENT width spans the padded layout width.
        RelativeLayout.LayoutParams horizontalDividerParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())));
        horizontalDividerParam.addRule(RelativeLayout.BELOW, titleView.getId());
        layout.addView(horizontalDivider, horizontalDividerParam);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(400);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The scroll view has no bottom margin; the 20 dp gap below the text comes from the
        // button's top margin.
        scrollViewParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.addRule(RelativeLayout.BELOW, horizontalDivider.getId());
        RelativeLayout descContainer = new RelativeLayout(this);

        TextView descView = new TextView(this);
        descView.setId(500);
        // "App" stays as the name when no app_name string exists. In that case getIdentifier
        // returns 0, getText(0) throws NotFoundException, and the empty catch absorbs it.
        CharSequence name = "App";
        try
        {
            Resources res = getResources();
            name = res.getText(res.getIdentifier("app_name", "string", getPackageName()));
        }
        catch(Resources.NotFoundException ex)
        {
        }
        // The app name, a space and the description are joined into one string before links are
        // added, so the link patterns are matched against the joined text.
        descView.setText(name + " " + AppInfo.getInstance().freeCallerIdDescription);
        
        // Linkify compiles the AppInfo string as a regular expression and turns each match into a
        // link whose URL is the scheme prefix plus the matched text. Regex metacharacters in that
        // string therefore change what matches. The link opens only an activity whose intent
        // filter declares that package-based scheme.
        Linkify.addLinks(descView, Pattern.compile(AppInfo.getInstance().settings), getPackageName() + ".settingsactivity:\\");
        Linkify.addLinks(descView, Pattern.compile(AppInfo.getInstance().readTerms), getPackageName() + ".usageprivacyactivity:\\");
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        descView.setTextColor(ThemeColors.getColors(this).textColor);
        // Links use the body text color, so the underline Linkify's spans draw is what sets them
        // apart.
        descView.setLinkTextColor(ThemeColors.getColors(this).textColor);
        descContainer.addView(descView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        scrollView.addView(descContainer);
        layout.addView(scrollView, scrollViewParams);

        Button button = new Button(this);
        button.setText(android.R.string.ok);
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        button.setTextColor(ThemeColors.getColors(this).buttonTextColor);
        button.setBackgroundDrawable(ButtonBackgrounds.getButtonBackground(this));
        button.setClickable(true);
        button.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // The touch listener only tints the button. Returning false lets the button's own
                // touch handling run, so the click listener below still fires.
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Lighten the button while pressed
                        Button button = (Button) view;
                        // SRC_ATOP draws white at alpha 0xAA (about 67%) over the background's own
                        // pixels, which lightens it without changing its shape.
                        button.getBackground().setColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP);
                        button.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    // CANCEL must clear the filter too; otherwise a finger dragged off the button
                    // would leave it tinted.
                    case MotionEvent.ACTION_CANCEL:
                    {
                        Button button = (Button) view;
                        button.getBackground().clearColorFilter();
                        button.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Remember first time dialog has been shown
                SharedPreferences prefs = getSharedPreferences(getPackageName() + "telrato", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("first_time_dialog_shown", true);
                editor.commit();

                // Close dialog
                FirstTimeDialog.this.finish();
            }
        });
        // The button is 45 dp tall and as wide as the padded layout, less its 20 dp side margins.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics())));
        buttonParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.addRule(RelativeLayout.BELOW, scrollView.getId());
        layout.addView(button, buttonParams);

        // The vertical LinearLayout holds only this RelativeLayout and sizes itself to wrap it.
        mainLayout.addView(layout);
        setContentView(mainLayout);
    }
}
