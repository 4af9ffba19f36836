/*
 * Builds an analytics event for a button press, tagged with its data source and a readable call
 * summary. Sending records it with the analytics event client and then passes it on through an
 * AppEvent that wraps this object.
 */
package unnamed;

class ButtonEvent extends AppEventBase
{
    private static final String TAG = ButtonEvent.class.getName();
    private final AppEvent sender;
    private final String dataSourceId;

    ButtonEvent(EventFactory eventFactory)
    {
	super(eventFactory);
	event = analyticsManager.getEventClient().createEvent(impressionPage.name());

	dataSourceId = eventFactory.eventLabel;
	event.addAttribute("DataSourceID", dataSourceId);

	StringBuilder sb = new StringBuilder();
	sb.append(eventKind.name()).append(" - ");

	if (eventKind == EventFactory.CallType.COMPLETED)
	{
	    sb.append(isIncoming ? "Incoming - " : "Outgoing - ");
	}

	// Example: a COMPLETED incoming call from an unlisted business gives "COMPLETED - Incoming -
	// Not In Phonebook - Business"; every other kind omits the direction part.
	sb.append(isInPhonebook ? "In Phonebook - " : "Not In Phonebook - ").append(isBusiness ? "Business" : "Unknown");
	event.addAttribute("Impression", sb.toString());
	// Built only after every attribute has been added to the event.
	sender = new AppEvent(eventFactory, this);
    }

    @Override
    public final void send()
    {
	analyticsManager.getEventClient().recordEvent(event);

	StringBuilder sb = new StringBuilder("Event sent:");
	sb.append(this.toString());
	TelratoLog.logDebug();

	sender.send();
    }

    @Override
    public String toString()
    {
	StringBuilder sb = new StringBuilder();
	sb.append("ButtonEvent [Event name=").append(impressionPage.name()).append(" ");

	for (String att : event.getAllAttributes().keySet())
	{
	    sb.append(att).append("=");
	    sb.append(event.getAttribute(att)).append(" ");
	}
	sb.append(", business=").append(isBusiness).append(", incoming=").append(isIncoming).append(", phonebook=").append(isInPhonebook)
		.append("]");
	return sb.toString();
    }
}
