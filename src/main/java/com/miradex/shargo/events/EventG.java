package com.miradex.shargo.events;

public class EventG extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventG(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
