/*
 * Shows a dialog-styled note, built in code with no title bar: a title, a 2 dp divider, scrollable
 * body text from AppInfo, and an OK button that only closes the screen. The views sit in one
 * RelativeLayout and are chained by fixed ids, with each placed BELOW the one above it. Nothing is
 * stored on close.
 */
package com.telrato.android.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.ThemeColors;

public class SettingsNoteDialog extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ButtonBackgrounds.getWindowBackground(this));

        LinearLayout mainLayout = new LinearLayout(this, null);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout layout = new RelativeLayout(this);
        // The ids only need to differ within this layout so the BELOW rules can reference
        // siblings.
        layout.setId(100);

        TextView titleView = new TextView(this);
        titleView.setId(200);
        titleView.setText(AppInfo.getInstance().pleaseNote);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(ThemeColors.getColors(this).textColor);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dp to px rounds up: 20 dp at density 1.5 gives 30 px, and at 1.33 gives 26.6, which
        // becomes 27 px.
        titleViewParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        // Any non-zero value switches a parent-alignment rule on, so the layout id here acts as
        // TRUE.
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, layout.getId());
        layout.addView(titleView, titleViewParams);

        TextView horizontalDivider = new TextView(this);
        horizontalDivider.setId(300);
        horizontalDivider.setBackgroundColor(ThemeColors.getColors(this).dividerColor);
        // This padding insets all children by 2 dp left and right, so the divider stops short of
        // the window edges.
        layout.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0);
        // The divider is 2 dp tall and spans the padded width.
        RelativeLayout.LayoutParams horizontalDividerParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())));
        horizontalDividerParam.addRule(RelativeLayout.BELOW, titleView.getId());
        layout.addView(horizontalDivider, horizontalDividerParam);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(400);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollViewParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        // The gap between text and button comes from this bottom margin; the button has no top
        // margin.
        scrollViewParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollViewParams.addRule(RelativeLayout.BELOW, horizontalDivider.getId());

        TextView descView = new TextView(this);
        descView.setId(500);
        descView.setText(AppInfo.getInstance().realtimeRequiresOther);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        descView.setTextColor(ThemeColors.getColors(this).textColor);
        // The text is the scroll view's only child, which is all a ScrollView accepts.
        scrollView.addView(descView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(scrollView, scrollViewParams);

        Button button = new Button(this);
        button.setText(android.R.string.ok);
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        button.setTextColor(ThemeColors.getColors(this).buttonTextColor);
        button.setBackgroundDrawable(ButtonBackgrounds.getButtonBackground(this));
        button.setClickable(true);
        // The touch listener only tints the button; click handling stays with the OnClickListener.
        button.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Lighten the button while pressed
                        Button button = (Button) view;
                        // SRC_ATOP lays white at alpha 0xAA (about 67%) over the background's
                        // pixels to lighten it while pressed.
                        button.getBackground().setColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP);
                        button.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    // CANCEL also clears the filter, so a finger dragged off the button does not
                    // leave it tinted.
                    case MotionEvent.ACTION_CANCEL:
                    {
                        Button button = (Button) view;
                        button.getBackground().clearColorFilter();
                        button.invalidate();
                        break;
                    }
                }
                // Returning false passes the event on to the button, so onClick still fires.
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing is the only effect of OK; no preference or result is written.
                SettingsNoteDialog.this.finish();
            }
        });
        // The button is 45 dp tall and as wide as the layout less its 20 dp side margins.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics())));
        buttonParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        buttonParams.addRule(RelativeLayout.BELOW, scrollView.getId());
        layout.addView(button, buttonParams);

        mainLayout.addView(layout);
        setContentView(mainLayout);
    }
}
