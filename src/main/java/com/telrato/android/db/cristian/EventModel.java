/*
 * Holds one logged user event: the call outcome screen, the action taken, flags for business,
 * incoming and phonebook, a date string, a datasource id and a phone number, plus a rating and
 * review for reviews. Instances are filled once through the constructors and described by
 * toString.
 */
package com.telrato.android.db.cristian;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventModel {

    /**
     * Colons separate year, month and day, followed by 24-hour time; Locale.US keeps the output
     * independent of the device locale. The date field itself is a plain String that this class
     * never parses.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public enum CallOutcome {
        REDIAL, MISSED, COMPLETED
    }

    public enum ActionType {
        IMPRESSION,
        CALL,
        SAVE,
        REVIEW,
        REENGAGE
    }

    EventModel.CallOutcome screen;
    EventModel.ActionType action;
    boolean business;
    boolean incoming;
    boolean phonebook;
    int rating;
    String review;

    String datasourceId;
    String date;
    String phone;

    /**
     * rating stays 0 and review stays null with this constructor.
     */
    public EventModel(EventModel.CallOutcome screen, boolean business, boolean incoming, boolean phonebook, EventModel.ActionType action, String date, String datasourceId, String phone) {
        this.screen = screen;
        this.business = business;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasourceId;
        this.date = date;
        this.phone = phone;
    }

    public EventModel(EventModel.CallOutcome screen, boolean business, boolean incoming, boolean phonebook, EventModel.ActionType action, String date, String datasourceId, String phone, int rating, String review) {
        this.screen = screen;
        this.business = business;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasourceId;
        this.date = date;
        this.rating = rating;
        this.phone = phone;
        this.review = review;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EventModel [screen=").append(screen).append(", action=").append(action)
                .append(", business=").append(business).append(", incoming=").append(incoming)
                .append(", phonebook=").append(phonebook).append(" ,date=").append(date)
                .append(" ,datasource_id=").append(datasourceId).append(" ,phone=").append(phone);
        // Rating and review are appended only for REVIEW actions, directly after the phone with no
        // separator, e.g. phone=Xrating=4review=ok].
        if (action == ActionType.REVIEW) {
            b.append("rating=").append(rating);
            b.append("review=").append(review);
        }
        b.append("]");

        // The language is appended after the closing bracket and read from the default locale at
        // call time, so the same event prints differently under different device languages.
        b.append("Locale=").append(Locale.getDefault().getDisplayLanguage());

        return b.toString();
    }
}
