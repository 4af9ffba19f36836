/*
 * Builds a settings screen entirely in code where the user turns four call screens and a phonebook
 * option on or off, and stores the result. onCreate seeds shared preferences from the theme
 * configuration on first run, loads eight flags into fields and builds rows whose child views get
 * ids computed from a row index. bindRowListener gives each checkbox its starting state and a
 * click handler. The handlers change the fields, call refreshRowStates to force dependent options
 * off or enable them again, and set settingsChanged. When the back key or header icon closes the
 * screen after a change, saveSettings writes the fields to preferences and ConfigStore.
 */
package com.telrato.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrato.android.TelratoApplication;
import com.telrato.android.PhoneState;
import com.telrato.android.ui.views.HeaderView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLifecycleTracker;
import unnamed.TelratoLog;
import unnamed.AppInfo;
import unnamed.ConfigStore;
import unnamed.ImageResourceLoader;
import unnamed.ThemeColors;

/**
 * Setting rows use an index from 8001 to 8005 plus fixed offsets for their ids: +100 row, +200
 * icon, +300 checkbox, +400 title, +500 subtitle and +600 badge. The placement, terms and version
 * rows repeat this pattern by hand as 8106, 8107 and 8109. refreshRowStates, onResume and the
 * hiding block in onCreate find views only through these numbers, so changing one offset means
 * changing every lookup.
 */
public class SettingsActivity extends Activity {
    private static final String TAG = SettingsActivity.class.getName();

    /**
     * Holds this activity so the anonymous click handlers can start activities and read theme
     * colours through it.
     */
    Context context;
    SharedPreferences preferences;
    /**
     * Stays null until onCreate creates it. refreshRowStates and onResume look rows up through it,
     * so neither may run before it is filled.
     */
    LinearLayout settingsContainer = null;
    /**
     * The eight feature flags use the same names as their preference and JSON keys, such as "wic"
     * and "wic_in_contacts". The true defaults are replaced in onCreate before any row is built.
     */
    boolean wicEnabled = true;
    boolean wicInContacts = true;
    boolean redialEnabled = true;
    boolean redialInContacts = true;
    boolean missedCallEnabled = true;
    boolean missedCallInContacts = true;
    boolean completedCallEnabled = true;
    boolean completedCallInContacts = true;
    /**
     * Unlike the other flags, this one is never stored. onCreate derives it from the loaded flags,
     * and the phonebook checkbox and refreshRowStates change it afterwards.
     */
    boolean phonebookEnabled = true;
    /**
     * Set by every checkbox click. The back key and the header icon call saveSettings only when it
     * is true, so closing an untouched screen writes nothing.
     */
    boolean settingsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is not kept here. Later code calls getInstance again to reach its
        // config.
        TelratoApplication.getInstance(getApplicationContext());

        // Lifecycle tracking happens only in debuggable builds and pairs with the trackResume and
        // trackDestroy calls below.
        if (TelratoApplication.isDebuggable()) ActivityLifecycleTracker.getInstance(this).trackCreate(this);

        context = this;

        //Читаем настройки пользователя
        preferences = getSharedPreferences(getPackageName() + "settings", MODE_PRIVATE);

        //Начальное состояние настроек задаем из конфигурации приложения
        boolean setSettingsFromXML = preferences.getBoolean("set_settings_from_xml", false);
        // Seeding runs only while the marker key is missing. Once it is committed, later launches
        // keep the user's stored values even if the theme configuration changes. commit() writes
        // synchronously, so the reads just below already see the seeded values.
        if (!setSettingsFromXML) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("set_settings_from_xml", true);
            ThemeColors colors = ThemeColors.getColors(this);

            editor.putBoolean("wic", colors.wicEnabled);
            editor.putBoolean("wic_in_contacts", colors.wicInContacts);
            editor.putBoolean("redial", colors.redialEnabled);
            editor.putBoolean("redial_in_contacts", colors.redialInContacts);
            editor.putBoolean("missed_call", colors.missedCallEnabled);
            editor.putBoolean("missed_call_in_contacts", colors.missedCallInContacts);
            editor.putBoolean("completed_call", colors.completedCallEnabled);
            editor.putBoolean("completed_call_in_contacts", colors.completedCallInContacts);

            editor.commit();
        }

        {
            // These fields must be loaded before the rows are built, because bindRowListener,
            // called from createSettingRow, uses them as each checkbox's starting state.
            wicEnabled = preferences.getBoolean("wic", true);
            wicInContacts = preferences.getBoolean("wic_in_contacts", true);

            redialEnabled = preferences.getBoolean("redial", true);
            redialInContacts = preferences.getBoolean("redial_in_contacts", true);

            missedCallEnabled = preferences.getBoolean("missed_call", true);
            missedCallInContacts = preferences.getBoolean("missed_call_in_contacts", true);

            completedCallEnabled = preferences.getBoolean("completed_call", true);
            completedCallInContacts = preferences.getBoolean("completed_call_in_contacts", true);

            // Example: if missed, completed and redial are all false, realtime caller id and the
            // phonebook option are both forced off even when "wic" is stored as true. If redial is
            // on but all four in-contacts flags are false, only the phonebook option is off. Any
            // other mix turns it on.
            if (!missedCallEnabled && !completedCallEnabled && !redialEnabled) {
                wicEnabled = false;
                phonebookEnabled = false;
            } else if (!wicInContacts && !redialInContacts && !missedCallInContacts && !completedCallInContacts)
                phonebookEnabled = false;
            else
                phonebookEnabled = true;
        }



        //Контейнер, содержащий все View активити (сверху вниз)
        LinearLayout headerAndSettings = new LinearLayout(this, null);
        // The root fills the window and stacks the header above the scrolling list of rows.
        LinearLayout.LayoutParams paramsHeaderAndSettings = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerAndSettings.setOrientation(LinearLayout.VERTICAL);
        headerAndSettings.setLayoutParams(paramsHeaderAndSettings);
        headerAndSettings.setBackgroundColor(ThemeColors.getColors(this).backgroundColor);

        //Header activity: заголовок и логотип
        HeaderView header = new HeaderView(this);
        // The logo is always hidden on this screen. The extra view is hidden only when the theme
        // asks for it, and both views are checked for null first.
        if (header.logoView != null) {
            header.logoView.setVisibility(View.GONE);
        }

        if (ThemeColors.getColors(header.getContext()).hideHeaderExtra && header.extraView != null) {
            header.extraView.setVisibility(View.GONE);
        }

        header.titleView.setText(AppInfo.getInstance().settings);
        // The title colour depends on the theme's lightTheme flag. The alpha 0xEE makes it slightly
        // translucent.
        if (ThemeColors.getColors(header.getContext()).lightTheme) header.titleView.setTextColor(0xEE323232);
        else header.titleView.setTextColor(0xEEFFFFFF);
        header.titleView.setTypeface(null, header.style.titleTypeface);
        header.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, header.style.titleTextSize);
        // The title sits at the right edge of the header at full header height and is centred
        // vertically.
        RelativeLayout.LayoutParams headerTextViewParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        headerTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, header.titleView.getId());
        headerTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        header.addView(header.titleView, headerTextViewParams);

        // Each side gets 10dp of padding, rounded up to whole pixels. At density 1.5 this is
        // exactly 15px.
        header.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The header style height is given in dp and converted the same way. For example, a style
        // height of 48 at density 2.0 gives 96px.
        int headerHeight = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, header.style.height, metrics));
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        header.setLayoutParams(headerParams);

        // The header's child with id 8000 acts as the close control. If the header had no such
        // child, findViewById would return null and the next line would throw.
        TextView headerIcon = header.findViewById(8000);
        headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are saved before finish() so the write happens while the activity still
                // exists. An unchanged screen skips the write and its toast.
                if (settingsChanged) saveSettings();
                finish();
            }
        });



        headerAndSettings.addView(header);

        //Настройки приложения
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Rows are added top to bottom: caller-id section header, four feature rows, extras
        // header, phonebook row, placement row, info header, terms row and version row.
        settingsContainer = new LinearLayout(this, null);
        LinearLayout.LayoutParams paramsSettingsContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingsContainer.setOrientation(LinearLayout.VERTICAL);
        settingsContainer.setLayoutParams(paramsSettingsContainer);

        RelativeLayout headerRow = createHeaderRow(this, AppInfo.getInstance().callerIdSettings);
        settingsContainer.addView(headerRow);

        // The final argument, 8001 to 8004 here, chooses the id block, the checkbox binding and
        // the highlight rule for each row. The two image names are the light-theme and dark-theme
        // icons.
        RelativeLayout rowWIC = createSettingRow(this, "settings_icon_realtime_callerid_holo_light", "settings_icon_realtime_callerid_holo_dark", AppInfo.getInstance().realtimeCallerId, AppInfo.getInstance().realtimeCallerIdDescription, 8001);
        settingsContainer.addView(rowWIC);
        RelativeLayout rowMissedCall = createSettingRow(this, "settings_icon_missed_call_holo_light", "settings_icon_missed_call_holo_dark", AppInfo.getInstance().missedCallTitle, AppInfo.getInstance().missedCallDescription, 8002);
        settingsContainer.addView(rowMissedCall);
        RelativeLayout rowCompletedCall = createSettingRow(this, "settings_icon_completed_call_holo_light", "settings_icon_completed_call_holo_dark", AppInfo.getInstance().completedCallTitle, AppInfo.getInstance().completedCallDescription, 8003);
        settingsContainer.addView(rowCompletedCall);
        RelativeLayout rowRedial = createSettingRow(this, "settings_icon_redial_holo_light", "settings_icon_redial_holo_dark", AppInfo.getInstance().unansweredCallTitle, AppInfo.getInstance().unansweredCallDescription, 8004);
        settingsContainer.addView(rowRedial);

        RelativeLayout extrasHeaderRow = createHeaderRow(this, AppInfo.getInstance().extras);
        settingsContainer.addView(extrasHeaderRow);

        // The phonebook row passes no subtitle. createSettingRow never adds a subtitle view for
        // index 8005.
        RelativeLayout rowShowPhonebook = createSettingRow(this, "settings_icon_phonebook_holo_light", "settings_icon_phonebook_holo_dark", AppInfo.getInstance().showPhonebookContacts, null, 8005);
        settingsContainer.addView(rowShowPhonebook);

        String rowPlacementText = AppInfo.getInstance().realtimePlacement;
        // The subtitle starts with the top-placement text. onResume replaces it with the stored
        // gravity on every resume, including the first one.
        String rowPlacementSubtext = AppInfo.getInstance().placementTop;

        // The placement row has no checkbox, but it follows the id pattern of an index of 8006.
        // refreshRowStates relies on this to find its icon at 8206, title at 8306 and subtitle at
        // 8406.
        RelativeLayout rowPlacement = new RelativeLayout(this);
        rowPlacement.setBackgroundColor(ThemeColors.getColors(this).rowBackgroundColor);
        rowPlacement.setId(8106);

        ImageView placementIcon = new ImageView(this);
        placementIcon.setId(8206);
        if (ThemeColors.getColors(this).lightTheme) {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_placement_holo_light");
            placementIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_placement_holo_dark");
            placementIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        // The icon is pinned to the row's left edge, centred vertically, with 13dp on each side.
        // The title and subtitle sit to its right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rowPlacement.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, rowPlacement.getId());
        rowPlacement.addView(placementIcon, params);

        TextView placementText = new TextView(this);
        placementText.setId(8306);
        placementText.setText(rowPlacementText);
        placementText.setTextColor(ThemeColors.getColors(this).primaryTextColor);
        placementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, placementIcon.getId());
        rowPlacement.addView(placementText, params);

        TextView placementSubtext = new TextView(this);
        placementSubtext.setId(8406);
        placementSubtext.setText(rowPlacementSubtext);
        placementSubtext.setTextColor(ThemeColors.getColors(this).secondaryTextColor);
        placementSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        params.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.BELOW, placementText.getId());
        params.addRule(RelativeLayout.RIGHT_OF, placementIcon.getId());
        rowPlacement.addView(placementSubtext, params);


        // Opens PlacementDialog. When the user returns, onResume runs again and rereads the
        // gravity, so the subtitle reflects the new choice.
        rowPlacement.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, PlacementDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        settingsContainer.addView(rowPlacement);

        // This call must come at this point for two reasons. Every view it looks up (ids 8201 to
        // 8501, 8205 to 8405 and 8206 to 8406) now exists; earlier, findViewById would return
        // null. It also comes after setOnClickListener, which makes the placement row clickable,
        // so it can then set clickability from wicEnabled. If the stored settings have all three
        // call features off, this call also opens SettingsNoteDialog as the screen opens.
        refreshRowStates();

        //Справочник
        RelativeLayout infoHeaderRow = createHeaderRow(this, AppInfo.getInstance().info);
        settingsContainer.addView(infoHeaderRow);


        String rowUsageAndPrivacyText = AppInfo.getInstance().readTerms;
        // The outer container only carries the row background. The inner row with id 8107 holds
        // the icon, text, divider and click handler. refreshRowStates never touches this row.
        RelativeLayout rowUsageAndPrivacyContainer = new RelativeLayout(this);
        rowUsageAndPrivacyContainer.setBackgroundColor(ThemeColors.getColors(this).rowBackgroundColor);

        RelativeLayout rowUsageAndPrivacy = new RelativeLayout(this);
        rowUsageAndPrivacy.setId(8107);

        ImageView usageAndPrivacyIcon = new ImageView(this);
        usageAndPrivacyIcon.setId(8207);
        if (ThemeColors.getColors(this).lightTheme) {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_terms_holo_light");
            usageAndPrivacyIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_terms_holo_dark");
            usageAndPrivacyIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rowUsageAndPrivacy.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, rowUsageAndPrivacy.getId());
        rowUsageAndPrivacy.addView(usageAndPrivacyIcon, params);

        TextView usageAndPrivacyText = new TextView(this);
        usageAndPrivacyText.setId(8307);
        usageAndPrivacyText.setText(rowUsageAndPrivacyText);
        usageAndPrivacyText.setTextColor(ThemeColors.getColors(this).primaryTextColor);
        usageAndPrivacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        params.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, usageAndPrivacyIcon.getId());
        rowUsageAndPrivacy.addView(usageAndPrivacyText, params);

        // The divider is dark grey at alpha 0x9A on light themes and white at alpha 0xCC on dark
        // ones. Its height is 1 pixel, not 1dp, so it stays one pixel thin at any density.
        TextView usageAndPrivacyBorder = new TextView(this);
        if (ThemeColors.getColors(this).lightTheme) {
            usageAndPrivacyBorder.setBackgroundColor(0x9A323232);
        } else {
            usageAndPrivacyBorder.setBackgroundColor(0xCCFFFFFF);
        }
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);
        params.addRule(RelativeLayout.BELOW, usageAndPrivacyText.getId());
        rowUsageAndPrivacy.addView(usageAndPrivacyBorder, params);
        rowUsageAndPrivacyContainer.addView(rowUsageAndPrivacy);

        rowUsageAndPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens UsagePrivacyActivity with the same three flags the placement row uses.
                Intent intent = new Intent(context, UsagePrivacyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        settingsContainer.addView(rowUsageAndPrivacyContainer);


        String rowVersionText = AppInfo.getInstance().version;
        RelativeLayout rowVersionContainer = new RelativeLayout(this);
        rowVersionContainer.setBackgroundColor(ThemeColors.getColors(this).rowBackgroundColor);

        RelativeLayout rowVersion = new RelativeLayout(this);
        rowVersion.setId(8109);

        ImageView versionIcon = new ImageView(this);
        versionIcon.setId(8209);
        if (ThemeColors.getColors(this).lightTheme) {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_version_holo_light");
            versionIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            byte[] data = ImageResourceLoader.loadImage(this, "settings_icon_version_holo_dark");
            versionIcon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rowVersion.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, rowVersion.getId());
        rowVersion.addView(versionIcon, params);

        TextView versionText = new TextView(this);
        versionText.setId(8309);
        // The label is joined to the versionName from the application config with one space
        // between them.
        versionText.setText(rowVersionText + " " + TelratoApplication.getInstance(getApplicationContext()).config.getVersionName());
        versionText.setTextColor(ThemeColors.getColors(this).primaryTextColor);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        params.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, versionIcon.getId());
        rowVersion.addView(versionText, params);

        TextView versionBorder = new TextView(this);
        if (ThemeColors.getColors(this).lightTheme) {
            versionBorder.setBackgroundColor(0x9A323232);
        } else {
            versionBorder.setBackgroundColor(0xCCFFFFFF);
        }
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);
        params.addRule(RelativeLayout.BELOW, versionText.getId());
        rowVersion.addView(versionBorder, params);

        rowVersionContainer.addView(rowVersion);

        settingsContainer.addView(rowVersionContainer);

        scrollView.addView(settingsContainer);

        headerAndSettings.addView(scrollView);
        // The content view must be set before the block below, which finds rows through the
        // activity's findViewById rather than through settingsContainer.
        setContentView(headerAndSettings);

        {
            //Делаем невидимыми те строчки, которые не доступны по каким-то причинам в конкретном приложении (в xml файле)
            ThemeColors colors = ThemeColors.getColors(context);
            // These locals shadow the fields of the same names and read the theme configuration,
            // not the user's preferences. Which rows are shown therefore depends only on what the
            // configuration offers, while the fields still hold the user's choices.
            boolean wicEnabled = colors.wicEnabled;
            boolean wicInContacts = colors.wicInContacts;
            boolean redialEnabled = colors.redialEnabled;
            boolean redialInContacts = colors.redialInContacts;
            boolean missedCallEnabled = colors.missedCallEnabled;
            boolean missedCallInContacts = colors.missedCallInContacts;
            boolean completedCallEnabled = colors.completedCallEnabled;
            boolean completedCallInContacts = colors.completedCallInContacts;


            // When the configuration disables realtime caller id, both its row (8101) and the
            // placement row (8106) are hidden.
            if (!wicEnabled) {
                findViewById(8101).setVisibility(View.GONE);
                findViewById(8106).setVisibility(View.GONE);
            }
            // The phonebook row (8105) is hidden under the same two conditions that make onCreate
            // force phonebookEnabled off, but here they are tested on the configuration values.
            if ((!missedCallEnabled && !completedCallEnabled && !redialEnabled) ||
                    (!wicInContacts && !redialInContacts && !missedCallInContacts && !completedCallInContacts))
                findViewById(8105).setVisibility(View.GONE);

            // A feature row is hidden only when the configuration turns off both its screen and
            // its in-contacts flag. For example, redial false with redial_in_contacts true keeps
            // row 8104 visible.
            if (!redialEnabled && !redialInContacts)
                findViewById(8104).setVisibility(View.GONE);

            if (!missedCallEnabled && !missedCallInContacts)
                findViewById(8102).setVisibility(View.GONE);

            if (!completedCallEnabled && !completedCallInContacts)
                findViewById(8103).setVisibility(View.GONE);
        }
    }


    /**
     * Back saves pending changes, then passes the key to super, so the default back handling still
     * closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event (repeat count 0) saves. Holding the key down therefore
                // produces a single save.
                if (event.getRepeatCount() == 0)
                    if (settingsChanged) saveSettings();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the eight flags to preferences and, as a JSON object, to ConfigStore, then shows a
     * toast. phonebookEnabled is not written; onCreate derives it again from these flags on the
     * next open.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("wic", wicEnabled);
        editor.putBoolean("wic_in_contacts", wicInContacts);

        editor.putBoolean("redial", redialEnabled);
        editor.putBoolean("redial_in_contacts", redialInContacts);

        editor.putBoolean("missed_call", missedCallEnabled);
        editor.putBoolean("missed_call_in_contacts", missedCallInContacts);

        editor.putBoolean("completed_call", completedCallEnabled);
        editor.putBoolean("completed_call_in_contacts", completedCallInContacts);
        editor.commit();


        // The JSON keys match the preference keys, so both stores describe the same eight values.
        final JSONObject data = new JSONObject();
        try {
            data.put("wic", wicEnabled);
            data.put("wic_in_contacts", wicInContacts);

            data.put("redial", redialEnabled);
            data.put("redial_in_contacts", redialInContacts);

            data.put("missed_call", missedCallEnabled);
            data.put("missed_call_in_contacts", missedCallInContacts);

            data.put("completed_call", completedCallEnabled);
            data.put("completed_call_in_contacts", completedCallInContacts);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the keys already added are still
            // passed to ConfigStore below.
            e.printStackTrace();
        }

        //сообщаем об изменении настроек
        ConfigStore.get(context).saveConfig(data, 4, -1);

        // The long toast with the changesSoon text appears after every save.
        Toast toast = Toast.makeText(this, AppInfo.getInstance().changesSoon, Toast.LENGTH_LONG);
        toast.show();

    }


    /**
     * Builds a section label as a full-width TextView 25dp tall, with 10dp of left padding and
     * text centred vertically. setTextSize(float) treats the theme's headerTextSize as sp.
     */
    private static RelativeLayout createHeaderRow(SettingsActivity settingsActivity, String text)
    {
        RelativeLayout headerRow = new RelativeLayout(settingsActivity);
        headerRow.setContentDescription("Header Layout");

        TextView tv = new TextView(settingsActivity);
        tv.setContentDescription("HeaderText");
        tv.setBackgroundColor(ThemeColors.getColors(settingsActivity).headerBackground);
        tv.setTextSize(ThemeColors.getColors(settingsActivity).headerTextSize);
        tv.setTextColor(ThemeColors.getColors(settingsActivity).headerTextColor);
        tv.setTypeface(Typeface.DEFAULT, ThemeColors.getColors(settingsActivity).headerTextBold ? Typeface.BOLD : Typeface.NORMAL);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, settingsActivity.getResources().getDisplayMetrics())), 0, 0, 0);

        DisplayMetrics metrics = settingsActivity.getResources().getDisplayMetrics();
        int headerHeight = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics));
        headerRow.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));

        return headerRow;
    }


    /**
     * The row layout puts the icon on the left and the checkbox on the right. The title runs along
     * the top between them, and the subtitle sits below the title. Two indices are handled
     * differently: 8005 has no subtitle, and 8004, the last row of its section, has no divider.
     * The method ends by binding the checkbox, so the fields it reads must already be loaded.
     */
    private RelativeLayout createSettingRow(SettingsActivity settingsActivity, String iconNameLight, String iconNameDark, String text, String subtext, int index)
    {
        RelativeLayout settingRow = new RelativeLayout(settingsActivity);
        settingRow.setBackgroundColor(ThemeColors.getColors(settingsActivity).rowBackgroundColor);
        // For example, index 8002 gives row 8102, icon 8202, checkbox 8302, title 8402, subtitle
        // 8502 and badge 8602.
        settingRow.setId(index + 100);

        ImageView icon = new ImageView(settingsActivity);
        icon.setId(index + 200);
        if (ThemeColors.getColors(settingsActivity).lightTheme) {
            byte[] data = ImageResourceLoader.loadImage(settingsActivity, iconNameLight);
            icon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            byte[] data = ImageResourceLoader.loadImage(settingsActivity, iconNameDark);
            icon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, settingsActivity.getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, settingsActivity.getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, settingRow.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, settingRow.getId());
        settingRow.addView(icon, params);

        // The checkbox is created and given its id before the text views because their LEFT_OF
        // rules need that id. It is added to the row last; RelativeLayout resolves the rules at
        // layout time, so the add order does not matter.
        CheckBox checkBox = new CheckBox(settingsActivity);
        checkBox.setId(index + 300);

        TextView textView = new TextView(settingsActivity);
        textView.setId(index + 400);
        textView.setText(text);
        textView.setTextColor(ThemeColors.getColors(settingsActivity).primaryTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, settingsActivity.getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, settingsActivity.getResources().getDisplayMetrics()));
        // The phonebook row has no subtitle, so its title takes the 10dp bottom margin that
        // subtitles carry in the other rows.
        if (index == 8005)
            params.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, settingsActivity.getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.LEFT_OF, checkBox.getId());
        params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        settingRow.addView(textView, params);

        TextView textSubView = new TextView(settingsActivity);
        textSubView.setId(index + 500);
        // For 8005 the subtitle view is created and given an id but never added, so the subtext
        // argument is ignored.
        if (index != 8005) {
            textSubView.setText(subtext);
            textSubView.setTextColor(ThemeColors.getColors(settingsActivity).secondaryTextColor);
            textSubView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, settingsActivity.getResources().getDisplayMetrics()));
            params.bottomMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, settingsActivity.getResources().getDisplayMetrics()));
            params.addRule(RelativeLayout.BELOW, textView.getId());
            params.addRule(RelativeLayout.LEFT_OF, checkBox.getId());
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            settingRow.addView(textSubView, params);
        }

        // The checkbox images follow the theme, using the same light and dark split as the icons.
        if (ThemeColors.getColors(settingsActivity).lightTheme) {
            StateListDrawable stateCheckboxDrawable = createCheckboxDrawable(settingsActivity, "ic_checkmark_unchecked_holo_light", "ic_checkmark_checked_holo_light");
            checkBox.setButtonDrawable(stateCheckboxDrawable);
        } else {
            StateListDrawable stateCheckboxDrawable = createCheckboxDrawable(settingsActivity, "ic_checkmark_unchecked_holo_dark", "ic_checkmark_checked_holo_dark");
            checkBox.setButtonDrawable(stateCheckboxDrawable);
        }

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, settingsActivity.getResources().getDisplayMetrics()));
        params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, settingsActivity.getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, settingRow.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, settingRow.getId());
        settingRow.addView(checkBox, params);

        // A highlighted row gets the highlight background and a currentScreen badge at its top
        // right, 16dp from the edge. The badge's background colour is separate from the row's.
        if (isRowHighlighted(index)) {
            settingRow.setBackgroundColor(ThemeColors.getColors(settingsActivity).highlightBackgroundColor);
            TextView highlightText = new TextView(settingsActivity);
            highlightText.setId(index + 600);
            highlightText.setText(AppInfo.getInstance().currentScreen);
            highlightText.setTextColor(ThemeColors.getColors(settingsActivity).highlightTextColor);
            highlightText.setBackgroundColor(ThemeColors.getColors(settingsActivity).highlightBadgeBackground);
            highlightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            highlightText.setPadding((int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, settingsActivity.getResources().getDisplayMetrics())), 0, (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, settingsActivity.getResources().getDisplayMetrics())), 0);
            params.rightMargin = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, settingsActivity.getResources().getDisplayMetrics()));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            settingRow.addView(highlightText, params);
        }

        // Row 8004 closes the caller-id section, which the extras header follows, so it gets no
        // divider.
        if (index != 8004) {
            TextView settingBorder = new TextView(settingsActivity);
            if (ThemeColors.getColors(settingsActivity).lightTheme) {
                settingBorder.setBackgroundColor(0x9A323232);
            } else {
                settingBorder.setBackgroundColor(0xCCFFFFFF);
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);
            // The divider goes under the lowest text in the row: the subtitle, or the title for
            // the phonebook row.
            if (index != 8005)
                params.addRule(RelativeLayout.BELOW, textSubView.getId());
            else
                params.addRule(RelativeLayout.BELOW, textView.getId());
            settingRow.addView(settingBorder, params);
        }

        // Sets the checkbox's starting state from the fields and attaches the handler for this
        // index.
        bindRowListener(index, checkBox);

        return settingRow;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (TelratoApplication.isDebuggable()) ActivityLifecycleTracker.getInstance(this).trackResume(this);

        // Gravity 0 shows top and 1 shows center. Any other value, such as 2 or -1, shows bottom.
        int placementState = TelratoApplication.getInstance(getApplicationContext()).config.getWicGravity();
        TextView rowPlacementSubtext = settingsContainer.findViewById(8406);
        if (placementState == 0) {
            rowPlacementSubtext.setText(AppInfo.getInstance().placementTop);
        } else {
            if (placementState == 1) {
                rowPlacementSubtext.setText(AppInfo.getInstance().placementCenter);
            } else {
                rowPlacementSubtext.setText(AppInfo.getInstance().placementBottom);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TelratoApplication.isDebuggable()) ActivityLifecycleTracker.getInstance(this).trackDestroy(this);
    }

    /**
     * StateListDrawable takes the first entry that matches, so the order of the three addState
     * calls decides which image each box state gets.
     */
    private StateListDrawable createCheckboxDrawable(SettingsActivity settingsActivity, String iconNameUnchecked, String iconNameChecked)
    {
        StateListDrawable stateCheckboxDrawable = new StateListDrawable();

        byte[] data = ImageResourceLoader.loadImage(settingsActivity, iconNameUnchecked);
        Drawable checkBoxImg = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
        // StateListDrawable uses the first entry that matches. An enabled unchecked box gets this
        // image, and every disabled box gets the dimmed entry below.
        stateCheckboxDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled }, checkBoxImg);

        // Decoding again gives the dimmed entry its own drawable. Applying the colour filter to
        // the first entry's instance would also dim enabled unchecked boxes.
        data = ImageResourceLoader.loadImage(settingsActivity, iconNameUnchecked);
        checkBoxImg = new BitmapDrawable(getResources(),BitmapFactory.decodeByteArray(data, 0, data.length));
        // DST_IN with a source alpha of 0x64 (100 of 255) keeps the image's colours and scales its
        // alpha to about 39%. The filter's own RGB has no effect.
        checkBoxImg.setColorFilter(0x64000000, PorterDuff.Mode.DST_IN);
        stateCheckboxDrawable.addState(new int[] { -android.R.attr.state_enabled }, checkBoxImg);

        data = ImageResourceLoader.loadImage(settingsActivity, iconNameChecked);
        checkBoxImg = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
        // This entry is reached only by enabled checked boxes, because every disabled box already
        // matched the entry above. A disabled checked box therefore shows the dimmed unchecked
        // image.
        stateCheckboxDrawable.addState(new int[] { android.R.attr.state_checked }, checkBoxImg);

        return stateCheckboxDrawable;
    }

    /**
     * Returns true only when the activity was started with ShowCurrentScreen set to true and
     * PhoneState.INSTANCE exists. It then marks the row for the screen that the last call
     * produced.
     */
    private boolean isRowHighlighted(int index) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("ShowCurrentScreen", false) && PhoneState.INSTANCE != null) {

            boolean isCallFailed = !PhoneState.INSTANCE.isTheLastCallSuccessful();
            boolean isCallIncoming = PhoneState.INSTANCE.isIncoming();


                // For example, a failed incoming call marks 8002 and a failed outgoing call marks
                // 8004. A successful call in either direction marks 8003. Rows 8001 and 8005 are
                // never marked.
                switch (index) {
                    case 8001:
                        return false;

                    case 8002:
                        return isCallFailed && isCallIncoming;

                    case 8003:
                        return !isCallFailed;

                    case 8004:
                        return isCallFailed && !isCallIncoming;

                    default:
                        return false;
                }

        }
        return false;
    }


    /**
     * For 8001 to 8004, each click copies the new checked state into the field. The matching
     * in-contacts flag is set true only when both the phonebook option and the feature are on. The
     * handler then calls refreshRowStates and marks the screen changed. Indices outside 8001 to
     * 8005 get no handler and keep the checkbox's default state.
     */
    private void bindRowListener(int index, CheckBox checkBox)
    {
        switch (index) {
            case 8001 :
                checkBox.setChecked(wicEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        wicEnabled = ((CheckBox)v).isChecked();
                        // For example, with the phonebook on, checking realtime caller id makes
                        // wicInContacts true and unchecking it makes it false. With the phonebook
                        // off, wicInContacts is false either way.
                        if (phonebookEnabled && wicEnabled) wicInContacts = true;
                        else wicInContacts = false;

                        refreshRowStates();

                        settingsChanged = true;
                    }
                });
                break;

            case 8002 :
                checkBox.setChecked(missedCallEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        missedCallEnabled = ((CheckBox)v).isChecked();
                        if (phonebookEnabled && missedCallEnabled) missedCallInContacts = true;
                        else missedCallInContacts = false;

                        refreshRowStates();

                        settingsChanged = true;
                    }
                });
                break;

            case 8003 :
                checkBox.setChecked(completedCallEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        completedCallEnabled = ((CheckBox)v).isChecked();
                        if (phonebookEnabled && completedCallEnabled) completedCallInContacts = true;
                        else completedCallInContacts = false;

                        refreshRowStates();

                        settingsChanged = true;
                    }
                });
                break;

            case 8004 :
                checkBox.setChecked(redialEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        redialEnabled = ((CheckBox)v).isChecked();
                        if (phonebookEnabled && redialEnabled) redialInContacts = true;
                        else redialInContacts = false;

                        refreshRowStates();

                        settingsChanged = true;
                    }
                });
                break;

            // The phonebook handler does not call refreshRowStates, because its state has no
            // effect on which rows are enabled.
            case 8005 :
                checkBox.setChecked(phonebookEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        phonebookEnabled = ((CheckBox)v).isChecked();
                        // Only features that are currently on follow the phonebook state. Features
                        // that are off keep whatever in-contacts value they already had.
                        if (wicEnabled) wicInContacts = phonebookEnabled;
                        if (redialEnabled) redialInContacts = phonebookEnabled;
                        if (missedCallEnabled) missedCallInContacts = phonebookEnabled;
                        if (completedCallEnabled) completedCallInContacts = phonebookEnabled;


                        settingsChanged = true;
                    }
                });
                break;
        }
    }

    /**
     * Enforces one rule: realtime caller id and the phonebook option need at least one of missed,
     * completed or redial to be on. The placement row's clickability and colours follow
     * wicEnabled. All views are found by their fixed ids.
     */
    private void refreshRowStates() {
        ImageView wicIcon = settingsContainer.findViewById(8201);
        CheckBox wicCheckBox = settingsContainer.findViewById(8301);
        TextView wicText = settingsContainer.findViewById(8401);
        TextView wicSubtext = settingsContainer.findViewById(8501);

        ImageView phonebookIcon = settingsContainer.findViewById(8205);
        CheckBox phonebookCheckBox = settingsContainer.findViewById(8305);
        TextView phonebookText = settingsContainer.findViewById(8405);

        ImageView placementIcon = settingsContainer.findViewById(8206);
        TextView placementText = settingsContainer.findViewById(8306);
        TextView placementSubtext = settingsContainer.findViewById(8406);

        // This branch is entered at onCreate when the stored settings already have all three
        // features off, or when a click turns off the last one that was on. It forces the realtime
        // and phonebook options off, clears all four in-contacts flags, disables and dims both
        // rows, and opens SettingsNoteDialog.
        if (!missedCallEnabled && !completedCallEnabled && !redialEnabled) {
            TelratoLog.logDebug();
            wicEnabled = false;
            wicCheckBox.setEnabled(false);
            wicCheckBox.setChecked(false);

            completedCallInContacts = false;
            missedCallInContacts = false;
            redialInContacts = false;
            wicInContacts = false;

            phonebookEnabled = false;
            phonebookCheckBox.setEnabled(false);
            phonebookCheckBox.setChecked(false);

            wicIcon.getDrawable().setColorFilter(0x64000000, PorterDuff.Mode.DST_IN);
            // ANDing with 0x64000000 keeps only the alpha bits and clears RGB. For example,
            // 0xFF212121 becomes 0x64000000, so dimmed text is translucent black in both themes.
            wicText.setTextColor(0x64000000 & ThemeColors.getColors(context).primaryTextColor);
            wicSubtext.setTextColor(0x64000000 & ThemeColors.getColors(context).secondaryTextColor);
            phonebookIcon.getDrawable().setColorFilter(0x64000000, PorterDuff.Mode.DST_IN);
            phonebookText.setTextColor(0x64000000 & ThemeColors.getColors(context).primaryTextColor);

            Intent intent = new Intent(context, SettingsNoteDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } else {
            TelratoLog.logDebug();
            // Turning a feature back on enables the two checkboxes and restores their colours. It
            // does not check them again or restore wicEnabled or phonebookEnabled, so the user
            // must tick them again.
            wicCheckBox.setEnabled(true);
            phonebookCheckBox.setEnabled(true);

            wicIcon.getDrawable().clearColorFilter();
            wicText.setTextColor(ThemeColors.getColors(context).primaryTextColor);
            wicSubtext.setTextColor(ThemeColors.getColors(context).secondaryTextColor);
            phonebookIcon.getDrawable().clearColorFilter();
            phonebookText.setTextColor(ThemeColors.getColors(context).primaryTextColor);
        }


        RelativeLayout rowPlacement = settingsContainer.findViewById(8106);
        // This check runs after the branch above, so a wicEnabled value forced to false there also
        // dims the placement row and makes it unclickable.
        if (wicEnabled) {
            rowPlacement.setClickable(true);

            placementIcon.getDrawable().clearColorFilter();
            placementText.setTextColor(ThemeColors.getColors(context).primaryTextColor);
            placementSubtext.setTextColor(ThemeColors.getColors(context).secondaryTextColor);
        } else {
            rowPlacement.setClickable(false);

            placementIcon.getDrawable().setColorFilter(0x64000000, PorterDuff.Mode.DST_IN);
            placementText.setTextColor(0x64000000 & ThemeColors.getColors(context).primaryTextColor);
            placementSubtext.setTextColor(0x64000000 & ThemeColors.getColors(context).secondaryTextColor);
        }
    }
}
