/*
 * Holds StringResources, the user-facing texts as plain public fields with English initialisers.
 * Field initialisers run before a subclass constructor body, so a localized set that assigns only
 * some fields keeps the English text for all the others.
 */
package unnamed;

/**
 * Home of the string-set base class. The field initialisers are the English (default) texts;
 * each localized set overrides them in its constructor.
 */
public final class Localization {

    private Localization() {
    }

    /**
     * The fields are public and not final, so any code holding a set can change a text, as AppInfo
     * does with appName.
     */
    public static class StringResources {
        public String noResultsMessage = "No results due to poor network coverage.";
        public String privateNumberText = "Private number...";
        public String searchingText = "Searching...";
        public String callCompleted = "Call completed";
        public String noAnswer = "No answer";
        public String other = "Other";
        public String redialText = "Call again";
        public String callNow = "Call now!";
        public String save = "Save";
        /**
         * Translations keep the ##1 marker exactly as it stands.
         */
        public String missedCallAt = "Missed call at: ##1";
        public String contactSaved = "Contact saved";
        public String newContact = "New contact";
        public String send = "Send";
        public String foundIn = "Found in";
        public String foundInContacts = "Found in contacts";
        public String writeReview = "Write a review (optional)";
        public String reviewSent = "Rating sent";
        public String rateCompany = "Rate this company";
        // Also the link pattern for the settings word inside freeCallerIdDescription.
        public String settings = "Settings";
        public String callerIdSettings = "Caller ID settings";
        public String missedCallTitle = "Missed call";
        public String missedCallDescription = "Caller ID after a missed call, with the option to save the number or call back.";
        public String completedCallTitle = "Call completed";
        public String completedCallDescription = "Caller ID after a completed call, with the option to save the number or call back.";
        public String unansweredCallTitle = "No answer";
        public String unansweredCallDescription = "Caller ID after an unanswered call, with the option to save the number or call back.";
        public String realtimeCallerId = "Real-time caller ID";
        public String realtimeCallerIdDescription = "Identify callers - even those not in your contacts.";
        public String extras = "Extras";
        public String showPhonebookContacts = "Show caller ID for contacts in your phonebook";
        public String realtimePlacement = "Placement of real-time caller ID";
        public String placement = "Placement";
        public String placementTop = "Top";
        public String placementCenter = "Center";
        public String placementBottom = "Bottom";
        public String info = "About";
        // Also the link pattern for the closing line of freeCallerIdDescription.
        public String readTerms = "Read terms of use and privacy";
        public String version = "Version";
        public String currentScreen = "Current screen";
        public String changesSoon = "Changes will take effect within a few minutes";
        public String pleaseNote = "Please note";
        public String realtimeRequiresOther = "Real-time caller ID can only be active when at least one other caller ID feature is enabled.";
        /**
         * The description that follows is split into paragraphs by blank lines. Its words Settings
         * and Read terms of use and privacy must match the settings and readTerms fields of the
         * same set, since those fields are its link patterns, so a translation changes all three
         * together.
         */
        public String freeCallerId = "Free caller ID";
        // Starts lower case: the first-run dialog puts the app name in front of it.
        public String freeCallerIdDescription =
                "now offers you free caller ID. It identifies callers, even those not in your contacts. Caller ID is shown during and after calls, and you can adjust it as you like.\n" +
                        "\n" +
                        "Turn caller ID on or off in Settings at any time.\n" +
                        "\n" +
                        "Read terms of use and privacy";
        public String goToApp = "Go to app";
        // Not a localized text: the app's label, set by AppInfo from the app_name resource.
        public String appName = "App";
    }
}
