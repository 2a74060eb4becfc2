package cn.syvovio.chcare.core.webapi.async;

/**
 * 错误码定义, 以组为单位, 从-100起递减
 */
public enum ErrorCode {
	// 传给 API 的参数数据异常
	CHCAREWEBAPI_TRANSFORM_DATA_ERROR(-100),
	// 请求错误
	CHCAREWEBAPI_REQUEST_ERROR(-200),
	// 返回数据解析错误
	CHCAREWEBAPI_RESPONSE_ERROR(-300),
	// 其他错误
	CHCAREWEBAPI_OTHER_ERROR(-500),
	/**
	 * The lone semicolon ends the constant list so the field and constructor can follow.
	 */
	;

	/**
	 * Each group has its own block of hundreds below zero, so codes cannot collide.
	 */
	private int errorCode;

	private ErrorCode(int code) {
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
