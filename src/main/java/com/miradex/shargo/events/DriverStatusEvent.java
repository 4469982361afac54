/*
 * Event subclass with no own state; its class alone tells it apart.
 */
package com.miradex.shargo.events;

public class DriverStatusEvent extends Event {
	
	public DriverStatusEvent(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
