/*
 * Portuguese set of the user-facing strings. The constructor runs the base constructor first and
 * then overwrites each text field, so any field not assigned here keeps the base value.
 */
package unnamed;

public final class PortugueseStrings extends Localization.StringResources
{

	/**
	 * Protected, so only code in this package or a subclass can create it.
	 */
	protected PortugueseStrings()
	{
		super();
		this.noResultsMessage = "Não há resultados devido à cobertura de rede ser fraca.";
		this.privateNumberText = "Número privado...";
		this.searchingText = "A procurar...";
		this.callCompleted = "Chamada concluída";
		this.noAnswer = "Sem resposta";
		this.other = "Outro";
		this.redialText = "Ligar de novo";
		this.callNow = "Ligar agora!";
		this.save = "Guardar";
		// The ##1 token is not Portuguese text and must be kept exactly in any edit of this
		// string.
		this.missedCallAt = "Chamada perdida à(s): ##1";
		this.contactSaved = "Contacto guardado";
		this.newContact = "Novo contacto";
		this.send = "Enviar";
		this.foundIn = "Encontrado em";
		this.foundInContacts = "Encontrado nos contactos";
		this.writeReview = "Escrever um comentário (opcional)";
		this.reviewSent = "Classificação enviada";
		this.rateCompany = "Classificar este empresa";
		this.settings = "definições";
		this.callerIdSettings = "Definições do ID da chamada";
		this.missedCallTitle = "Chamada perdida";
		this.missedCallDescription = "ID da chamada depois da chamada perdida com a opção de guardar o número ou ligar de volta.";
		this.completedCallTitle = "Chamada concluída";
		this.completedCallDescription = "ID da chamada após ser concluída com a opção de guardar o número ou ligar de volta.";
		this.unansweredCallTitle = "Sem resposta";
		this.unansweredCallDescription = "ID da chamada após uma chamada não atendida com a opção de guardar o número ou ligar de volta.";
		// Title and description pair for the realtime caller ID option; the missed, completed and
		// unanswered call options above follow the same pattern.
		this.realtimeCallerId = "ID da chamada em tempo real";
		this.realtimeCallerIdDescription = "Identidade de quem faz a chamada - mesmo que não esteja na lista de contactos.";
		this.extras = "Extras";
		this.showPhonebookContacts = "Mostrar ID da chamada para contactos na lista de contactos";
		this.realtimePlacement = "Colocação do ID da chamada em tempo real";
		this.placement = "Posicionamento";
		// Labels for the three placement choices.
		this.placementTop = "Em cima";
		this.placementCenter = "Centro";
		this.placementBottom = "Em baixo";
		this.info = "Acerca de";
		this.readTerms = "Ler os Termos de Utilização e de Privacidade";
		this.version = "Versão";
		this.currentScreen = "Ecrã actual";
		// A field of this name is what InitIntentHandler's toast shows after XML settings are
		// copied on an update.
		this.changesSoon = "As alterações são aplicadas dentro de poucos minutos";
		this.pleaseNote = "A ter em conta";
		this.realtimeRequiresOther = "O ID da chamada em tempo real só pode estar activo com, pelo menos, mais uma funcionalidade de ID da chamada activada.";
		this.freeCallerId = "ID da chamada gratuito";
		// The \n\n escapes split this message into paragraphs; its last line repeats the readTerms
		// text.
		this.freeCallerIdDescription = "agora tens um ID da chamada gratuito. Identifica quem telefona, mesmo que não esteja na tua lista de contactos. O ID da chamada é apresentado como um pop-up após a chamada e podes ajustá-lo nas tuas preferências.\n\nActiva/desactiva o ID da chamada nas definições sempre que quiseres.\n\nLer os Termos de Utilização e de Privacidade";
		this.goToApp = "Ir para a aplicação";
	}
}
