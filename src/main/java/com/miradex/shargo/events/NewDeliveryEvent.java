/*
 * Event subclass with no own state; only its class distinguishes it.
 */
package com.miradex.shargo.events;

public class NewDeliveryEvent extends Event {
	
	public NewDeliveryEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
