/*
 * Event type that adds nothing to Event; its class alone tells it apart.
 */
package com.miradex.shargo.events;

public class RemoveDeliveryEvent extends Event {
	
	public RemoveDeliveryEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
