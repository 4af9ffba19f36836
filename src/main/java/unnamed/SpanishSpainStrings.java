/*
 * Spanish (Spain) set of user-facing strings. It overwrites the StringResources fields for the
 * post-call screens, the settings screen and the intro text, and also sets goToApp. Fields not
 * assigned here keep their base-class values.
 */
package unnamed;

public final class SpanishSpainStrings extends Localization.StringResources {
    protected SpanishSpainStrings() {
        // Shown when a lookup returns nothing; the text blames poor network coverage.
        noResultsMessage = "No hay resultados debido a una cobertura de red precaria.";

        privateNumberText = "Número privado...";
        searchingText = "Buscando...";
        callCompleted = "Llamada completa";
        noAnswer = "Sin respuesta";
        other = "Otro";
        redialText = "Volver a marcar";
        callNow = "¡Llamar ahora!";

        save = "Guardar";
        // Keeps the "##1" token at the end, matching the other locales, so whatever fills it in
        // behaves the same in each language.
        missedCallAt = "Llamada perdida a las: ##1";
        contactSaved = "Contacto guardado";
        newContact = "Nuevo contacto";
        send = "Enviar";
        foundIn = "Encontrado en";
        foundInContacts = "Encontrado en contactos";
        writeReview = "Escribir una reseña (opcional)";
        reviewSent = "Calificación enviada";
        rateCompany = "Calificar a esta compañía";

        // Lower case, unlike the capitalised callerIdSettings title that follows.
        settings = "configuración";
        callerIdSettings = "Configuración del identificador de llamadas";

        // Title and description pairs for the missed, completed and unanswered call screens; each
        // description says the caller-ID view can save the number or call back.
        missedCallTitle = "Llamada perdida";
        missedCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de una llamada perdida.";
        completedCallTitle = "Llamada finalizada";
        completedCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de finalizar una llamada.";
        unansweredCallTitle = "Sin respuesta";
        unansweredCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de una llamada no respondida.";
        // Name and description of the realtime caller-ID option.
        realtimeCallerId = "Identificador de llamadas en tiempo real";
        realtimeCallerIdDescription = "Identificar llamadas - incluso de contactos que no están en tu lista.";

        // Section heading for the extra options that follow.
        extras = "Adicionales";
        showPhonebookContacts = "Mostrar la identificación de llamadas para los contactos en tu libreta de contactos";
        realtimePlacement = "Ubicación del identificador de llamadas en tiempo real";

        // Labels for choosing where the realtime caller-ID view appears: top, centre or bottom.
        placement = "Ubicación";
        placementTop = "Arriba";
        placementCenter = "Centro";
        placementBottom = "Abajo";

        info = "Acerca de";
        readTerms = "Lee los Términos de uso y privacidad";

        version = "Versión";
        currentScreen = "Pantalla actual";
        // Notice that changed settings take effect within a few minutes.
        changesSoon = "Los cambios se efectuarán en unos minutos";
        pleaseNote = "Tenga en cuenta";
        // Note stating that realtime caller ID can only be active alongside at least one other
        // active caller-ID service.
        realtimeRequiresOther = "El identificador de llamadas en tiempo real solo puede estar activo con al menos otro servicio de identificador de llamadas activo.";

        freeCallerId = "Identificador de llamadas gratis";
        // Starts in lower case, so it reads as continuing text placed before it. Paragraphs are
        // split by blank "\n" lines, and the last line repeats the readTerms wording.
        freeCallerIdDescription =
                "ahora tiene identificador de llamadas gratis. Identificará a los que llaman por ti, incluso a los que no están en tu lista de contactos. El identificador de llamadas aparecerá después de las llamadas y podrás ajustarlo completamente para que se adapten a tus preferencias.\n" +
                        "\n" +
                        "Activa o desactiva el identificador de llamadas en configuración en cualquier momento.\n" +
                        "\n" +
                        "Lee los Términos de uso y privacidad";
        goToApp = "Ir a la aplicación";
    }
}
