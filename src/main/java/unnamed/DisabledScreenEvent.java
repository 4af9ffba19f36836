/*
 * Builds an analytics event for a disabled screen and tags it with an Impression attribute that
 * describes the call. On send it records the event with the analytics event client and then calls
 * send on a paired AppEvent built from the same factory.
 */
package unnamed;

public class DisabledScreenEvent extends AppEventBase{

	private static final String TAG = DisabledScreenEvent.class.getName();
	private final AppEvent sender;
	
	public DisabledScreenEvent(EventFactory factory) {
		super(factory);
		// The paired AppEvent is given this instance, and send calls it only after the analytics
		// record has been made.
		sender = new AppEvent(factory,this);
		StringBuilder impressionAttr = new StringBuilder();
		// For a specific call kind the attribute reads like "COMPLETED - Incoming - In Phonebook -
		// Business"; the direction appears only for COMPLETED, and ALL gives just "ALL".
		if(this.eventKind != EventFactory.CallType.ALL){
			impressionAttr.append(this.eventKind.name()).append(" - ");
			if(this.eventKind == EventFactory.CallType.COMPLETED){
				impressionAttr.append(isIncoming?"Incoming - ":"Outgoing - ");
			}
			impressionAttr.append(isInPhonebook?"In Phonebook - ":"Not In Phonebook - ");
			impressionAttr.append(isBusiness?"Business":"Unknown");
		}
		else{
			impressionAttr.append(this.eventKind.name());
		}
		this.event.addAttribute("Impression", impressionAttr.toString());
	}

	@Override
	public final void send(){
		analyticsManager.getEventClient().recordEvent(this.event);
		new StringBuilder("Event sent:").append(this.toString());
		TelratoLog.logDebug();
		sender.send();
	}


	@Override
	public String toString(){
		StringBuilder buffer = new StringBuilder();
		buffer.append("DisabledScreen [Event name=");
		buffer.append(impressionPage.name());
		buffer.append(" ");
		// Lists every attribute on the event, including the Impression attribute set in the
		// constructor.
		for(String key:this.event.getAllAttributes().keySet()){
			buffer.append(key);
			buffer.append("=");
			buffer.append(this.event.getAttribute(key));
			buffer.append(" ");
		}
		if(this.eventKind != EventFactory.CallType.ALL){
			buffer.append(", business=").append(this.isBusiness).append(", incoming=").append(this.isIncoming);
			buffer.append(", phonebook=").append(this.isInPhonebook).append("]");
		}
		
		return buffer.toString();
	}

}
