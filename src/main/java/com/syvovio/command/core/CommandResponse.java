package com.syvovio.command.core;

/**
 * What comes back to a callback: the task's result, or on failure the Integer message resource.
 */
public class CommandResponse {
	private final Object data;

	public CommandResponse(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
