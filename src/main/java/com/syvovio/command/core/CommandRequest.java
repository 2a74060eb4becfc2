package com.syvovio.command.core;

/**
 * What a screen asks a command task to do: the operation's id (an R.id or R.string value) and
 * its argument.
 */
public class CommandRequest {
	private int commandId;
	private Object param;

	public void setCommand(int commandId) {
		this.commandId = commandId;
	}

	public int getCommandId() {
		return commandId;
	}

	public void setData(Object param) {
		this.param = param;
	}

	public Object getParam() {
		return param;
	}
}
