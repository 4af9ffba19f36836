/*
 * Handles the dynamic re-engagement broadcast and, unlike the other handlers, does not check
 * isActive. It copies the campaign fields from the extras into a ReEngagementFactory.Builder and
 * turns a missing url or message into an empty string. It then builds a ReEngagementClient,
 * removes any stored client with the same name, and stores the new one only when it has some
 * content. Other intents go down the chain.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.db.cristian.Bo;
import com.telrato.android.db.cristian.ReEngagementClient;

import java.util.Date;

public class ReEngagementHandler extends BaseIntentHandler {

    private static final String TAG = ReEngagementHandler.class.getName();

    public ReEngagementHandler(Context c) {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT")) {
            TelratoLog.logDebug();
            this.currentIntent = intent;


            // When an extra is absent, getString yields null and getLong yields 0; the checks
            // below rely on both results.
            Bundle extras = intent.getExtras();

            String name = extras.getString("name");

            String url = extras.getString("url");
            String message = extras.getString("message");
            String backgroundBtnColor = extras.getString("btn_background_color");
            String btnBorderColor = extras.getString("btn_border_color");
            String btnTextColor = extras.getString("btn_text_color");
            long from_date = extras.getLong("start_date");
            long to_date = extras.getLong("end_date");
            byte[] image = extras.getByteArray("image");
            new StringBuilder()
                    .append("Bundle: name=").append(name)
                    .append(", url=").append(url)
                    .append(", message=").append(message)
                    .append(", image=").append(image != null && image.length > 0 ? "IMG" : "null")
                    .append(", btnBackgroundColor=").append(backgroundBtnColor)
                    .append(", btnBorderColor=").append(btnBorderColor)
                    .append(", btnTextColor=").append(btnTextColor);

            TelratoLog.logDebug();

            ReEngagementFactory.Builder builder = new ReEngagementFactory.Builder(name);

            // url and message become empty strings rather than null, so the content check below
            // can call isEmpty on them.
            if (url != null) {
                builder.url = url;
            } else {
                builder.url = "";
            }

            if (message != null) {
                builder.message = message;
            } else {
                builder.message = "";
            }

            if (image != null && image.length > 0) {
                builder.image = image;
            }

            // Only colours that are present are passed to the setters, and the builder each setter
            // returns is assigned back.
            if (backgroundBtnColor != null) {
                builder = builder.setBtnBackgroundColor(backgroundBtnColor);
            }

            if (btnBorderColor != null) {
                builder = builder.setBtnBorderColor(btnBorderColor);
            }

            if (btnTextColor != null) {
                builder = builder.setBtnTextColor(btnTextColor);
            }

            // The date range is set only when both ends are non-zero, so a start without an end
            // leaves the builder's dateRange entries unchanged.
            if (from_date != 0 && to_date != 0) {
                builder.dateRange[0] = new Date(from_date);
                builder.dateRange[1] = new Date(to_date);
            }


            ReEngagementClient client = new ReEngagementClient(builder.name, builder.url, builder.message,
                    builder.image, builder.btnBackgroundColor, builder.btnBorderColor, builder.btnTextColor,
                    builder.dateRange[0], builder.dateRange[1]);
            // Removal always happens, so an intent with a name but no url, message or image
            // deletes the stored client with that name without adding a new one. For example, url
            // "" and message "" with no image remove the client and store nothing.
            Bo.INSTANCE.removeReEngagementClientWithName(client.name);
            if (builder.name != null && (!builder.url.isEmpty() || !builder.message.isEmpty() || builder.image != null)) {
                Bo.INSTANCE.insertReEngagementClient(client);
            }

        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
