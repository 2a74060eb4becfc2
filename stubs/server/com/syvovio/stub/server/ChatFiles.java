// Stand-in for the chat file server (Easemob's chatfiles REST form): POST chatfiles/ with a multipart
// "file" answers {"entities":[{"uuid":..,"type":"chatfile","share-secret":..}]}; GET chatfiles/<uuid>
// answers the file.
package com.syvovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class ChatFiles {
	/** The backend's file id of each chat file's uuid. */
	private static final Map<String, Integer> files = new HashMap<String, Integer>();

	private ChatFiles() {
	}

	/** path: "chatfiles" or "chatfiles/<uuid>". Called with the store locked. */
	static void serve(HttpExchange ex, Store st, String path, StubServer.Call call) throws IOException {
		String uuid = path.substring("chatfiles".length()).replaceAll("^/+", "");
		if ("POST".equals(call.httpMethod)) {
			Multipart.Part part = null;
			for (Multipart.Part p : call.multipart == null ? new java.util.ArrayList<Multipart.Part>() : call.multipart.files()) {
				part = "file".equals(p.name) ? p : part;
			}
			if (part == null) {
				StubServer.send(ex, 400, "text/plain", "no file".getBytes("UTF-8"));
				return;
			}
			JsonObject entity = new JsonObject();
			entity.addProperty("uuid", UUID.randomUUID().toString());
			entity.addProperty("type", "chatfile");
			entity.addProperty("share-secret", UUID.randomUUID().toString().replace("-", ""));
			files.put(entity.get("uuid").getAsString(), st.saveFile(part.fileName, part.data));
			JsonArray entities = new JsonArray();
			entities.add(entity);
			JsonObject reply = new JsonObject();
			reply.add("entities", entities);
			StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.GSON.toJson(reply).getBytes("UTF-8"));
			return;
		}
		Integer id = files.get(uuid);
		StubServer.sendFile(ex, id == null ? null : st.fileOf(id));
	}
}
