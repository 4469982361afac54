/*
 * Holds an event name and an optional payload object, which stays null until setPayload is called.
 */
package com.miradex.shargo.events;

/**
 * Parent class for the event implementations.
 */
public class Event {
	public String name;
	/**
	 * Any object type may be stored, so callers must cast what getPayload returns.
	 */
	public Object payload;
	
	public Event(String eventNamespace, String eventName) {
		this.name = eventName;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public void setPayload(Object object) {
		this.payload = object;
	}
	
}
