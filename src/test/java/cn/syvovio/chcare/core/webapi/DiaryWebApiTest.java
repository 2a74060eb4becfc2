package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import com.syvovio.CHApplication;
import com.syvovio.util.db.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DiaryWebApiTest extends ServerApiTest {

	private final DiaryApi diary = api(ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER);

	@Test
	public void publishListCommentAndDelete() throws Exception {
		registerAndLogin("13700000001", "pw");
		FamilyApi family = api(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
		int fid = ((Family) family.createFamily("Hes", null).getData()).getID();

		File pic = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		DiaryInfo info = new DiaryInfo();
		info.setFID(fid);
		info.setText("first steps");
		info.setTime(new Date());
		ArrayList<File> files = new ArrayList<File>();
		files.add(pic);
		Last published = new Last();
		await(diary.publishDiaryAsync(info, files, published));
		DiaryInfo saved = (DiaryInfo) published.response.getData();
		assertTrue(saved.getID() > 0);
		assertNotNull(saved.getPics());

		await(diary.listDiariesAsync(fid, 0, 0, 15, new DiarySync<Object>()));
		List<DiaryInfo> rows = db().query(DiaryInfo.class, false, "ID =" + saved.getID(), null, null, null, null);
		assertEquals("first steps", rows.get(0).getText());

		DiaryComment comment = new DiaryComment();
		comment.setDiaryID(saved.getID());
		comment.setText("lovely");
		Last commented = new Last();
		await(diary.addCommentAsync(comment, commented));
		int commentId = (Integer) commented.response.getData();
		DiarySync<Object> comments = new DiarySync<Object>();
		await(diary.commentListAsync(saved.getID(), 0, 0, 0, comments));
		assertEquals(commentId, comments.getLatestDiaryComment(saved.getID()).getID());

		Last deleted = new Last();
		await(diary.deleteDiaryAsync(saved.getID(), deleted));
		assertEquals(0, deleted.response.getState());
		assertEquals(0, ((List<?>) diary.listDiaries(fid, 0, 0, 15).getData()).size());
	}

	private static DatabaseHelper db() {
		return CHApplication.getInstance().getDatabaseManager().getHelper();
	}
}
