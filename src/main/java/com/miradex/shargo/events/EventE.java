package com.miradex.shargo.events;

public class EventE extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventE(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
