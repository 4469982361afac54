/*
 * Event type that adds nothing to Event; only its class distinguishes it.
 */
package com.miradex.shargo.events;

public class DeliveryUpdateEvent extends Event {
	
	public DeliveryUpdateEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
