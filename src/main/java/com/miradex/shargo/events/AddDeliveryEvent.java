/*
 * Event type that adds nothing to Event; its class alone identifies it.
 */
package com.miradex.shargo.events;

public class AddDeliveryEvent extends Event {
	
	public AddDeliveryEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
