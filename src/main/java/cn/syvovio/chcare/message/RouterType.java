package cn.syvovio.chcare.message;

/**
 * The service an offline message comes from (JSON: the constant's name).
 */
public enum RouterType {
	FAMILY_MEMBER_SERVICE_ROUTER("FamilyMember"),
	FAMILY_DIARY_SERVICE_ROUTER("FamilyDiary"),
	FAMILY_PHOTO_SERVICE_ROUTER("FamilyPhoto"),
	FAMILY_DATE_SERVICE_ROUTER("FamilyDate");

	private final String code;

	private RouterType(String code) {
		this.code = code;
	}

	/**
	 * The code kept in FamilyEvent.RouterType.
	 */
	public String getCode() {
		return code;
	}
}
