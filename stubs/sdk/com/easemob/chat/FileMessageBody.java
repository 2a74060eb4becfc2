package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's file message body: the local file and, once uploaded, its
 * URL on the chat file server and the secret to fetch it.
 */
public class FileMessageBody extends MessageBody {
	String localUrl;
	String fileName;
	String remoteUrl;
	String secret;

	public FileMessageBody(String localUrl) {
		this.localUrl = localUrl;
		this.fileName = localUrl == null ? null : new java.io.File(localUrl).getName();
	}

	/** The file's URL on the chat file server, once uploaded. */
	public String getRemoteUrl() {
		return remoteUrl;
	}
}
