package com.miradex.shargo.events;

public class EventH extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventH(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
