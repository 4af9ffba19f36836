package unnamed;

public final class PortugueseStrings extends AppInfo.MessagesBase
{

	protected PortugueseStrings()
	{
		super();
		this.noResultsMessage = "Não há resultados devido à cobertura de rede ser fraca.";
		this.privateNumberText = "Número privado...";
		this.searchingText = "A procurar...";
		this.callCompleted = "Chamada concluída";
		this.noAnswer = "Sem resposta";
		this.other = "Outro";
		this.callBackAgain = "Ligar de novo";
		this.callNow = "Ligar agora!";
		this.save = "Guardar";
		this.missedCallAt = "Chamada perdida à(s): ##1";
		this.contactSaved = "Contacto guardado";
		this.newContact = "Novo contacto";
		this.send = "Enviar";
		this.foundIn = "Encontrado em";
		this.foundInContacts = "Encontrado nos contactos";
		this.writeComment = "Escrever um comentário (opcional)";
		this.ratingSent = "Classificação enviada";
		this.rateBusiness = "Classificar este empresa";
		this.settingsLabel = "definições";
		this.callerIdSettings = "Definições do ID da chamada";
		this.missedCall = "Chamada perdida";
		this.callerIdAfterMissedCall = "ID da chamada depois da chamada perdida com a opção de guardar o número ou ligar de volta.";
		this.callCompletedTitle = "Chamada concluída";
		this.callerIdAfterCompleted = "ID da chamada após ser concluída com a opção de guardar o número ou ligar de volta.";
		this.noAnswerTitle = "Sem resposta";
		this.callerIdAfterUnanswered = "ID da chamada após uma chamada não atendida com a opção de guardar o número ou ligar de volta.";
		this.realtimeCallerId = "ID da chamada em tempo real";
		this.callerIdDescription = "Identidade de quem faz a chamada - mesmo que não esteja na lista de contactos.";
		this.extras = "Extras";
		this.showCallerIdContacts = "Mostrar ID da chamada para contactos na lista de contactos";
		this.realtimeCallerIdPlacement = "Colocação do ID da chamada em tempo real";
		this.placement = "Posicionamento";
		this.top = "Em cima";
		this.center = "Centro";
		this.bottom = "Em baixo";
		this.about = "Acerca de";
		this.readTerms = "Ler os Termos de Utilização e de Privacidade";
		this.version = "Versão";
		this.currentScreen = "Ecrã actual";
		this.changesApplied = "As alterações são aplicadas dentro de poucos minutos";
		this.considerThis = "A ter em conta";
		this.realtimeNote = "O ID da chamada em tempo real só pode estar activo com, pelo menos, mais uma funcionalidade de ID da chamada activada.";
		this.freeCallerId = "ID da chamada gratuito";
		this.freeCallerIdText = "agora tens um ID da chamada gratuito. Identifica quem telefona, mesmo que não esteja na tua lista de contactos. O ID da chamada é apresentado como um pop-up após a chamada e podes ajustá-lo nas tuas preferências.\n\nActiva/desactiva o ID da chamada nas definições sempre que quiseres.\n\nLer os Termos de Utilização e de Privacidade";
		this.goToApp = "Ir para a aplicação";
	}
}
