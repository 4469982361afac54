package com.miradex.shargo.events;

public class EventC extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventC(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
