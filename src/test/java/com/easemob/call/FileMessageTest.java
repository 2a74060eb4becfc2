package com.easemob.call;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syvovio.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * File messages: the file goes to the chat file server (the backend stand-in) before the message,
 * which carries its URL to the other phone.
 */
public class FileMessageTest extends TwoPhones {
	private static final Pattern URL_OF = Pattern.compile("(http\\S+)");

	/** The manifest's chat file server, pointed at the backend stand-in's port. */
	@Override
	void beforeLogin() throws Exception {
		StubServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("EASEMOB_CHAT_FILES", StubServer.getBaseUrl() + "chatfiles/");
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static File file(String name, int size) throws Exception {
		File f = File.createTempFile("chat", name);
		f.deleteOnExit();
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31);
		}
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	private static void assertDownloads(File expected, String url) throws Exception {
		assertArrayEquals(java.nio.file.Files.readAllBytes(expected.toPath()), Phone.read(new URL(url).openStream()));
	}

	/** The event's URLs: what B received. */
	private String received(String prefix) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			String event = events.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (event != null && event.startsWith(prefix)) {
				return event;
			}
		}
		throw new AssertionError("no " + prefix);
	}

	@Test
	public void imageAndVideoReachPeerWithFilesOnTheChatFileServer() throws Exception {
		File image = file(".png", 3000);
		a.apply("send", new String[] { B, "IMAGE", image.getPath() });
		Matcher m = URL_OF.matcher(received("B got IMAGE from " + A + " " + StubServer.getBaseUrl() + "chatfiles/"));
		m.find();
		assertDownloads(image, m.group(1));

		File video = file(".mp4", 20000);
		File thumb = file(".jpg", 500);
		a.apply("send", new String[] { B, "VIDEO", video.getPath(), thumb.getPath() });
		m = URL_OF.matcher(received("B got VIDEO from " + A + " " + StubServer.getBaseUrl() + "chatfiles/"));
		m.find();
		assertDownloads(video, m.group(1));
		m.find();
		assertDownloads(thumb, m.group(1));
	}

	@Test
	public void failedUploadMarksMessageFailedAndCallsError() throws Exception {
		StubServer.stop();
		a.apply("send", new String[] { B, "IMAGE", file(".png", 100).getPath() });
		expect("A sent IMAGE error -2 FAIL");
	}
}
