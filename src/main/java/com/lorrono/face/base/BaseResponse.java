package com.lorrono.face.base;

import com.lorrono.face.bean.Data;

/**
 * Every answer of the server: errorcode "0" and msgs "ok" mean success, data holds the payload.
 */
public class BaseResponse {
	/**
	 * The codes are kept as strings, so checks must compare with equals against "0" and "ok".
	 */
	private String errorcode;
	private String msgs;
	private Data data;

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getMsgs() {
		return msgs;
	}

	public void setMsgs(String msgs) {
		this.msgs = msgs;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
