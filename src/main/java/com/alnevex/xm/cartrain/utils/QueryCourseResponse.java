/*
 * Receives the tuition custody status reply for doQueryCourseStatus: an error shows its message as
 * a toast, and a result is passed on to ForWardUtils.forwardToXFTG.
 */
package com.alnevex.xm.cartrain.utils;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;

final class QueryCourseResponse extends OnHttpResponse<ResponseQueryCourseModel> {
	final BaseActivity baseActivity;
	final boolean needFinish;

	 QueryCourseResponse(BaseActivity baseActivity, boolean finishOnPass) {
		this.baseActivity = baseActivity;
		this.needFinish = finishOnPass;
	}

	@Override
	public void onBillError(int errorCode, String msg, Object userTag) {
		GciDialogManager.getInstance().showTextToast(msg,baseActivity);
	}

	@Override
	public void res(final ResponseQueryCourseModel response, Object o) {
		// forwardToXFTG starts Activities and may finish this one, so it goes through
		// runOnUiThread, which runs at once when already on the UI thread.
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ForWardUtils.forwardToXFTG(baseActivity,response,needFinish);
			}
		});
	}
}
