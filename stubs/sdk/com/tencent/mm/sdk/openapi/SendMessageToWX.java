package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (the SDK cannot be had):
 * the request to share a message to a chat (scene 0) or the timeline (scene 1).
 */
public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
