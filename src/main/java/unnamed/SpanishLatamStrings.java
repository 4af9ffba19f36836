/*
 * Latin American Spanish set of user-facing strings. It overwrites the StringResources fields for
 * the post-call screens, the settings screen and the intro text, and also sets goToApp. Fields not
 * assigned here keep their base-class values.
 */
package unnamed;

public final class SpanishLatamStrings extends Localization.StringResources {
	protected SpanishLatamStrings() {

	           // Shown when a lookup returns nothing; the text blames low network coverage.
	           noResultsMessage = "No ha habido resultados debido a la baja cobertura de red.";


	           privateNumberText = "Número privado...";
	           searchingText = "Buscando...";
	           callCompleted = "Llamada completa";
	           noAnswer = "Sin respuesta";
	           other = "Otro";
	           redialText = "Volver a llamar";
	           callNow = "¡Llamar ahora!";

	           save = "Guardar";
	           // Keeps the "##1" token in the same place as the other locales, so whatever fills
	           // it in works the same in each language.
	           missedCallAt = "Llamada perdida a las: ##1";
	           contactSaved = "Contacto guardado";
	           newContact = "Nuevo contacto";
	           send = "Enviar";
	           foundIn = "Encontrado en";
	           foundInContacts = "Encontrado en contactos";
	           writeReview = "Escribe una reseña (opcional)";
	           reviewSent = "Reseña mandada";
	           rateCompany = "Califica esta empresa";

	           // Written in lower case, unlike the capitalised callerIdSettings title that
	           // follows.
	           settings = "ajustes";
	           callerIdSettings = "Ajustes de identificador de llamadas";

	           // Title and description pairs for the missed, completed and unanswered call
	           // screens; each description mentions the option to save the number or call back.
	           missedCallTitle = "Llamada perdida";
	           missedCallDescription = "Identificador de llamada después de una llamada perdida con la opción de guardar el número o volver a llamar.";
	           completedCallTitle = "Lllamada realizada";
	           completedCallDescription = "Identificador de llamada después de realizar una llamada con la opción de guardar el número o volver a llamar.";
	           unansweredCallTitle = "Sin respuesta";
	           unansweredCallDescription = "Identificador de llamada después de una llamada sin respuesta con la opción de guardar el número o volver a llamar.";
	           // Name and description of the realtime caller-ID option, which identifies callers
	           // even when they are not in the contact list.
	           realtimeCallerId = "Identificador de llamada a tiempo real";
	           realtimeCallerIdDescription = "Identifica quién te llama - incluso a los que no tienes en tu lista de contactos";
                
	           extras = "Extras";
	           showPhonebookContacts = "Mostrar identificador de llamada para los contactos en tu agenda telefónica";
	           realtimePlacement = "Ubicación del identificador de llamada a tiempo real";
                
	           // Labels for choosing where the realtime caller-ID view appears: top, centre or
	           // bottom.
	           placement = "Ubicación";
	           placementTop = "Arriba";
	           placementCenter = "Centro";
	           placementBottom = "Abajo";

	           info = "Acerca de";
	           readTerms = "Lee las condiciones de uso y privacidad";

	           version = "Versión";
	           currentScreen = "Pantalla actual";
	           // Notice that changed settings take effect within a few minutes.
	           changesSoon = "Los cambios se aplicarián en unos minutos";
	           pleaseNote = "Ten en cuenta";
	           // Note stating that realtime caller ID needs at least one other caller-ID feature
	           // to be active.
	           realtimeRequiresOther = "El identificador de llamadas a tiempo real solo se puede activar con al menos otra prestación del identificador de llamadas activada.";

	           freeCallerId = "Identificador de llamadas gratis";
	           // Starts in lower case, so it reads as continuing text placed before it. Blank
	           // lines built from "\n" separate the paragraphs, and the last line repeats the
	           // readTerms wording.
	           freeCallerIdDescription =
	                   "ahora tiene un identificador de llamadas gratis. Identificará a quien te llame, incluso a los que no tengas en tu lista de contactos. El identificador de llamadas mostrará un aviso después de las llamadas y puedes ajustarlo por completo según tus preferencias.\n" +
	                           "\n" +
	                           "Activa/desactiva el identificador de llamadas en los ajustes en cualquier momento.\n" +
	                           "\n" +
	                           "Lee las condiciones de uso y privacidad";
	           // Label for the action that opens the app; the German set does not assign it.
	           goToApp = "Ir a la aplicación";
	    }
}
