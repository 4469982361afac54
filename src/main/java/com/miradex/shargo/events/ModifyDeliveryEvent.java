/*
 * Event type that adds nothing to Event; its class alone identifies it.
 */
package com.miradex.shargo.events;

public class ModifyDeliveryEvent extends Event {
	
	public ModifyDeliveryEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
