package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.google.gson.reflect.TypeToken;

import java.io.File;


/**
 * Family service: POST {baseUrl}Family/{method}, arguments as a JSON array in declared order. The
 * method names do not say what the callers mean; each comment does. The user acting is the
 * token's user.
 */
public class FamilyWebApi extends FamilyApi {

	@Override
	public ResponseBean createFamily(String name, String pwd) throws HttpRequestException {
		// callers: create a family with the token's user as creator (name, description); Data Family; State -6 already in a family
		return post("Family/createFamily", new FamilyResponseToken().getType(), name, pwd);
	}

	@Override
	public ResponseBean getFamilyMemberByName(int fid, String name, String roleName) throws HttpRequestException {
		// callers: invite a user into the family (familyId, user's Name (phone), reason); State: -6 user already in a family
		return post("Family/getFamilyMemberByName", STATE, fid, name, roleName);
	}

	@Override
	public ResponseBean<?> getFamilyDate(FamilyDateView view) throws HttpRequestException {
		// callers: add an anniversary (FamilyDateView without ID); Data Integer new ID
		return post("Family/getFamilyDate", new IntegerResponseToken().getType(), view);
	}

	@Override
	public ResponseBean getFamilyByCode(String code, int page, int pageSize) throws HttpRequestException {
		// callers: search families by name or ID (keyword, offset, count); Data [Family]
		return post("Family/getFamilyByCode", new FamilyListTypeToken().getType(), code, page, pageSize);
	}

	@Override
	public ResponseBean getFamilyAll() throws HttpRequestException {
		// callers: the token's user's family (); Data [Family] (empty when in none)
		return post("Family/getFamilyAll", new FamilyListResponseToken().getType());
	}

	@Override
	public ResponseBean<?> getFamilyCount(int fid) throws HttpRequestException {
		// callers: delete the family photo (familyId); State
		return post("Family/getFamilyCount", STATE, fid);
	}

	@Override
	public ResponseBean getFamilyByRole(int fid, String userCode, String roleName) throws HttpRequestException {
		// callers: apply to join a family (familyId, null, reason); State: -6 already in a family
		return post("Family/getFamilyByRole", STATE, fid, userCode, roleName);
	}

	@Override
	public ResponseBean<?> getFamilyDateRange(FamilyDateView view) throws HttpRequestException {
		// callers: update an anniversary (FamilyDateView with ID); State
		return post("Family/getFamilyDateRange", STATE, view);
	}

	@Override
	public ResponseBean<?> getFamilyStatus(int fid) throws HttpRequestException {
		// callers: delete an anniversary (date ID); State
		return post("Family/getFamilyStatus", STATE, fid);
	}

	@Override
	public ResponseBean<?> deleteFamily(int fid) throws HttpRequestException {
		// callers: list a family's anniversaries, deletes nothing (familyId); Data [FamilyDateView]
		return post("Family/deleteFamily", new FamilyDateListResponseToken().getType(), fid);
	}

	@Override
	public ResponseBean getFamilyById(int fid) throws HttpRequestException {
		// callers: a family's members (familyId); Data [FamilyMemberInfo] with UserInfo, MemberState 3 = member
		return post("Family/getFamilyById", new FamilyMemberListResponseToken().getType(), fid);
	}

	@Override
	public ResponseBean getFamilyMember(int fid, int uid) throws HttpRequestException {
		// callers: remove a member, or quit when it is the token's user (userId, familyId); State
		return post("Family/getFamilyMember", STATE, fid, uid);
	}

	@Override
	public ResponseBean getFamilyNotice(int fid, int pageNum, String userCode) throws HttpRequestException {
		// callers: set the remark (MemberName) of a member (familyId, userId, remark); State
		return post("Family/getFamilyNotice", STATE, fid, pageNum, userCode);
	}

	@Override
	public ResponseBean updateFamilyInfo(int id, int role, String code, String title, Location location)
			throws HttpRequestException {
		// callers: change the family (familyId, acting userId, name, sign, house address Location); State
		return post("Family/updateFamilyInfo", STATE, id, role, code, title, location);
	}

	@Override
	public ResponseBean getFamilyList(int number, int pageSize, String title, boolean num2, String title1)
			throws HttpRequestException {
		// callers: answer a join request or invitation (familyId, userId of the applicant or of the
		// invited, null, agree, null); State 0, -6 in another family, -12 family gone
		return post("Family/getFamilyList", STATE, number, pageSize, title, num2, title1);
	}

	@Override
	public ResponseBean<?> uploadFamilyIcon(int fid, File file) throws HttpRequestException {
		// callers: set the family photo (multipart: Data [familyId], file); Data String server-relative path
		return upload("Family/uploadFamilyIcon", new TypeToken<ResponseBean<String>>() {
		}.getType(), file, fid);
	}
}
