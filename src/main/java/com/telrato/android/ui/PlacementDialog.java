/*
 * Shows a dialog-styled list of three placements (top, center, bottom), built in code under a
 * title and divider. Tapping a row stores its index, 0 to 2, through setWicGravity on the
 * application's config and closes the screen. In debuggable builds, create, resume and destroy are
 * reported to a lifecycle tracker. Each row's id encodes its index: the id is 9401 plus the index,
 * and the click handler subtracts 9401 back. Row order and ids must therefore change together.
 */
package com.telrato.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrato.android.TelratoApplication;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppInfo;
import unnamed.ButtonBackgrounds;
import unnamed.ThemeColors;

/**
 * Presents a list of ad placements. The user picks one of them and the choice is passed to the application's config.
 */
public class PlacementDialog extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ButtonBackgrounds.getWindowBackground(this));
        // Tracking happens only in debuggable builds. The same check guards the matching resume
        // and destroy calls, so the tracker sees all three callbacks or none of them.
        if(TelratoApplication.isDebuggable())
        {
            ActivityLifecycleTracker.getInstance(this).trackCreate(this);
        }

        LinearLayout mainLayout = new LinearLayout(this);
        // The width is MATCH_PARENT so the placement rows can stretch across the window.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setId(100);

        TextView titleView = new TextView(this);
        titleView.setId(200);
        titleView.setText(AppInfo.getInstance().placement);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(ThemeColors.getColors(this).textColor);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, layout.getId());
        titleViewParams.addRule(RelativeLayout.ALIGN_LEFT);
        layout.addView(titleView, titleViewParams);

        TextView horizontalDivider = new TextView(this);
        horizontalDivider.setId(300);
        horizontalDivider.setBackgroundColor(ThemeColors.getColors(this).dividerColor);
        layout.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())),
                0);
        RelativeLayout.LayoutParams horizontalDividerParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())));
        horizontalDividerParam.addRule(RelativeLayout.BELOW, titleView.getId());
        layout.addView(horizontalDivider, horizontalDividerParam);

        // The title block is added to the vertical mainLayout before the scroll view, which puts
        // the list underneath it.
        mainLayout.addView(layout);

        ScrollView scroll = new ScrollView(this);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.BELOW, horizontalDivider.getId());
        scroll.setLayoutParams(scrollParams);

        LinearLayout menuLayout = new LinearLayout(this);
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(menuLayoutParams);

        // Item ids start at 9401; the chosen placement is the item id minus 9401
        TextView item1 = createItemView(AppInfo.getInstance().placementTop, 9401, horizontalDivider.getId());
        menuLayout.addView(item1);
        // Divider ids start at 9501, well clear of the 9401 to 9403 row ids that the click handler
        // subtracts from.
        menuLayout.addView(createDivider(this, 9501, item1.getId()));
        TextView item2 = createItemView(AppInfo.getInstance().placementCenter, 9402, 9501);
        menuLayout.addView(item2);
        menuLayout.addView(createDivider(this, 9502, item2.getId()));
        TextView item3 = createItemView(AppInfo.getInstance().placementBottom, 9403, 9502);
        menuLayout.addView(item3);
        // The rows appear in the order they are added to the vertical menuLayout: top, divider,
        // center, divider, bottom.
        scroll.addView(menuLayout);
        mainLayout.addView(scroll);

        setContentView(mainLayout);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(TelratoApplication.isDebuggable())
        {
            ActivityLifecycleTracker.getInstance(this).trackResume(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(TelratoApplication.isDebuggable())
        {
            ActivityLifecycleTracker.getInstance(this).trackDestroy(this);
        }
    }

    /**
     * Builds one tappable row labelled with text, with the given id and a rule to sit below
     * predecessorId. The id also determines the placement value that a tap stores.
     */
    private TextView createItemView(String text, int id, int predecessorId)
    {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(text);
        view.setTextColor(ThemeColors.getColors(this).textColor);
        // Rows use sp, so they follow the user's font scale; the title uses dip.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, predecessorId);
        view.setLayoutParams(layoutParams);
        // 20 dp padding on every side enlarges each row's touch area as well as its spacing.
        view.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, tapping the center row (id 9402) gives choice 1, the top row gives
                // 0 and the bottom row gives 2.
                int choice = v.getId() - 9401;
                TelratoApplication application = TelratoApplication.getInstance(getApplicationContext());
                // The choice is written before finish(), so the stored placement is in place by
                // the time this screen closes.
                application.config.setWicGravity(choice);
                finish();
            }
        });
        return view;
    }

    /**
     * Static, so the dialog is passed in explicitly as both the view context and the source of
     * theme colors.
     */
    private static TextView createDivider(PlacementDialog dialog, int id, int predecessorId)
    {
        TextView view = new TextView(dialog);
        view.setId(id);
        if(ThemeColors.getColors(dialog).lightTheme)
        {
            // Light themes get a dark gray line at alpha 0x9A (about 60%); dark themes get white
            // at alpha 0xCC (about 80%).
            view.setBackgroundColor(0x9A323232);
        }
        else
        {
            view.setBackgroundColor(0xCCFFFFFF);
        }
        // The height is a literal 1 px rather than dp, so the line stays one pixel thick at any
        // density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.BELOW, predecessorId);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
