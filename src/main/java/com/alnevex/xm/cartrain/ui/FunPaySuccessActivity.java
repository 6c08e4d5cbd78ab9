/*
 * Shows the payment-success screen. Tapping its submit view calls ForWardUtils.doQueryCourseStatus
 * with this activity and true. initData has nothing to load.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.utils.ForWardUtils;

public class FunPaySuccessActivity extends MybaseActiviy{

	private TextView tvSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayoutId());

	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_fun_pay_success;
	}

	@Override
	protected void initViews() {
		setTitle("支付成功");
		tvSubmit = (TextView) GetControl(R.id.tvSubmit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForWardUtils.doQueryCourseStatus(FunPaySuccessActivity.this, true);
			}
		});
	}

	@Override
	protected void initData() {

	}
}
