/*
 * German set of user-facing strings. The constructor overwrites the StringResources fields for the
 * post-call screens, the settings screen and the intro text. Any field not assigned here, such as
 * goToApp, keeps its base-class value.
 */
package unnamed;

public final class GermanStrings extends Localization.StringResources {
    protected GermanStrings() {

        // Shown when a lookup returns nothing; the text puts this down to poor network coverage.
        noResultsMessage = "Keine Angaben möglich, - ungenügende Netzabdeckung.";

        privateNumberText = "Nummer nicht öffentlich...";
        searchingText = "Suche...";
        callCompleted = "Anruf beendet";
        noAnswer = "Keine Antwort";
        other = "Andere";
        redialText = "Anruf wiederholen";
        callNow = "Anrufen";

        save = "Speichern";
        // Keeps the "##1" token, which every locale places in this string, so whatever fills it
        // works the same in each language.
        missedCallAt = "Entangener Anruf um: ##1";
        contactSaved = "Kontakt gespeichert.";
        newContact = "Neuer Kontakt";
        send = "Abschicken";
        foundIn = "Gefunden in";
        foundInContacts = "In Kontakten gefunden";
        writeReview = "Erfahrungsbericht erstellen";
        reviewSent = "Bericht wurde abgeschickt. Vielen Dank!";
        rateCompany = "Kundenbewertung des Unternehmens";

        settings = "Einstellungen";
        callerIdSettings = "Einstellungen Anruferkennung";

        // Title and description pairs for the missed, completed and unanswered call screens,
        // followed by the realtime caller-ID option and its description.
        missedCallTitle = "Entangener Anruf";
        missedCallDescription = "Anruferkennung nach entgangenem Anruf mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
        completedCallTitle = "Anruf beendet";
        completedCallDescription = "Anruferkennung nach Beendigung des Anrufs mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
        unansweredCallTitle = "Keine Antwort";
        unansweredCallDescription = "Anruferkennung nach unbeantwortetem Anruf mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
        realtimeCallerId = "Echtzeit-Anruferkennung";
        realtimeCallerIdDescription = "Anrufer erkennen - sogar solche, die nicht in den Handy kontakten sind.";

        extras = "Extras";
        // Label for the setting that also shows caller ID for numbers already in the phone book.
        showPhonebookContacts = "Anruferkennung für Kontake aus dem Telefonbuch anzeigen";
        realtimePlacement = "Platzierung der Echtzeit-Anruferkennung";
        
        // Labels for choosing where the realtime caller-ID view appears: top, centre or bottom.
        placement = "Platzierung";
        placementTop = "Oben";
        placementCenter = "Mitte";
        placementBottom = "Unten";

        info = "Info";
        readTerms = "AGBs und Datenschutzinformationen lesen";

        version = "Version";
        currentScreen = "Aktuelle Anzeige";
        // Notice that changed settings take effect shortly rather than at once.
        changesSoon = "Die Änderungen werden in Kürze in Kraft treten";
        pleaseNote = "Bitte beachten";
        // Note stating that realtime caller ID can only be active when at least one other
        // caller-ID feature is enabled.
        realtimeRequiresOther = "Echtzeit-Anruferkennung kann nur aktiv sein, wenn zumindest eine weitere Anruferkennungsfunktion aktiviert wurde.";

        freeCallerId = "Gratis Anruferkennung";
        // Starts mid-sentence in lower case, so it reads as a continuation of text shown before
        // it. Paragraphs are separated by blank lines built from "\n", and the last line repeats
        // the readTerms wording.
        freeCallerIdDescription =
                "bietet Dir jetzt gratis Anruferkennung. Auch Nummern, die nicht in den Handykontakten sind, werden erkannt. Infos werden während und nach Anrufen angezeigt. Du kannst alles nach deinem Wunsch anpassen.\n" +
                        "\n" +
                        "Anruferkennung kann jederzeit unter Einstellungen ein-/ ausgeschalten werden.\n" +
                        "\n" +
                        "AGBs und Datenschutzinformationen lesen";
    }
}
