package com.miradex.shargo.events;

public class EventF extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventF(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
