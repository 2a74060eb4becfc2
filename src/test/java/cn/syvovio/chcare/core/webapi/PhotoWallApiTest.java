package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

public class PhotoWallApiTest extends ServerApiTest {

	@Test
	public void uploadListAndDeleteAPhoto() throws Exception {
		registerAndLogin("13200000001", "pw");
		FamilyApi family = api(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
		int fid = ((Family) family.createFamily("Lius", null).getData()).getID();
		PhotoWallApi wall = api(ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);

		Last uploaded = new Last();
		await(wall.uploadPhoto(fid, "the park", photo(), uploaded));
		PhotoView photo = (PhotoView) uploaded.response.getData();
		assertTrue(photo.getID() > 0);
		Last listed = new Last();
		await(wall.getPhotoList(fid, listed));
		assertEquals("the park", ((PhotoView) ((List<?>) listed.response.getData()).get(0)).getDesc());

		Last deleted = new Last();
		await(wall.deletePhoto(photo.getID(), deleted));
		assertEquals(0, deleted.response.getState());
		assertEquals(0, ((List<?>) wall.getPhotoList(fid).getData()).size());
	}

	@Test
	public void fullWallRefusesUpload() throws Exception {
		registerAndLogin("13200000002", "pw");
		FamilyApi family = api(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
		int fid = ((Family) family.createFamily("Sus", null).getData()).getID();
		PhotoWallApi wall = api(ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
		StubServer.setLimits(20, 0, 10);
		try {
			// PhotoUploadCallback shows upload_photo_max_error for -6
			assertEquals(-6, wall.uploadPhoto(fid, "one more", photo()).getState());
		} finally {
			StubServer.setLimits(20, 100, 10);
		}
	}

	private static File photo() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 9, 8, 7 });
		out.close();
		return file;
	}
}
