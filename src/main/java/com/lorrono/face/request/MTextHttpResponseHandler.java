/*
 * Turns a text HTTP reply into a success or failure call based on the server's JSON envelope,
 * parsed into BaseResponse with fastjson. Subclasses implement onMSuccess and onMFailure instead
 * of the library callbacks.
 */
package com.lorrono.face.request;

import com.alibaba.fastjson.JSON;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.support.utils.DeLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class MTextHttpResponseHandler extends TextHttpResponseHandler{
	@Override
	public void onSuccess(int i, Header[] headers, String s) {
		try {
			DeLog.i("MTextHttpResponseHandler.onSuccess", "s=" + s);
			BaseResponse mBaseResponse = JSON.parseObject(s, BaseResponse.class);
			// Success requires errorcode exactly "0" and msgs exactly "ok"; any other value, a
			// null field or a null parse result goes to onMFailure with a null throwable.
			if (mBaseResponse != null && mBaseResponse.getErrorcode() != null && mBaseResponse.getMsgs() != null
					&& "0".equals(mBaseResponse.getErrorcode()) && "ok".equals(mBaseResponse.getMsgs()))
				onMSuccess(i, headers, s, mBaseResponse);
			else
				onMFailure(i, headers, s, null);
		} catch (Exception e) {
			// onMSuccess runs inside this try, so an exception thrown by a subclass handler also
			// ends here and triggers onMFailure for the same response.
			e.printStackTrace();
			onMFailure(i, headers, s, null);
		}
	}

	@Override
	public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
		DeLog.i("MTextHttpResponseHandler.onFailure", "s=" + s);
		onMFailure(i, headers, s, throwable);
	}

	public abstract void onMSuccess(int i, Header[] headers, String s, BaseResponse mBaseResponse);

	public abstract void onMFailure(int i, Header[] headers, String s, Throwable throwable);
}
