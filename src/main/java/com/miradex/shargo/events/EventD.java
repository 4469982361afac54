package com.miradex.shargo.events;

public class EventD extends Event {
	
	/**
	 * Adds no state or behaviour; both arguments go straight to Event.
	 */
	public EventD(String eventNamespace, String eventName) {
		super(eventNamespace, eventName);
	}
	
}
