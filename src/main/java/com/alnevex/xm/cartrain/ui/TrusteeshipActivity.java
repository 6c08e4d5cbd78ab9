/*
 * Shows the student's fund escrow and unfreeze status. The title bar is hidden, and a custom left
 * button calls onBack. The greeting uses the logged-in user's name. The progress, the totals and
 * the four stage rows are fixed literals set in initData, not values fetched from a server.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.ui.view.MainUnfreezingView;

/**
 * 类说明：账户解冻管理
 */
public class TrusteeshipActivity extends MybaseActiviy {
	
	private LinearLayout ll_jd_item;
    private TextView tv_user,tv_jd,tv_gj,tv_xc;
    private ProgressBar pb_xc;
    private RelativeLayout custom_btn_lefts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_trusteeship;
    }

    @Override
    protected void initViews() {
        custom_btn_lefts = (RelativeLayout) GetControl(R.id.custom_btn_lefts);
        ll_jd_item = (LinearLayout) GetControl(R.id.ll_jd_item);
        tv_user = (TextView) GetControl(R.id.tv_user);
        pb_xc = (ProgressBar) GetControl(R.id.pb_xc);
        tv_xc = (TextView) GetControl(R.id.tv_xc);
        tv_jd = (TextView) GetControl(R.id.tv_jd);
        tv_gj = (TextView) GetControl(R.id.tv_gj);
        // With the standard header hidden, custom_btn_lefts is the on-screen way back, wired in
        // initControler.
        hideHeadView();//隐藏标题
    }

    @Override
    protected void initData() {
        // Falls back to the placeholder XXX when no user is logged in.
        tv_user.setText((GroupVarManager.getIntance().loginuser ==null?"XXX": GroupVarManager.getIntance().loginuser.Name)+"学员，您的资金托管状态如下");
        // The text and the bar are both fixed at 30, so changing one means changing the other to
        // match.
        tv_xc.setText("30%");
        pb_xc.setProgress(30);
        tv_jd.setText("累计解冻 ¥2444.00");
        tv_gj.setText("共计冻结 ¥4888.00");
        // Rows are appended top to bottom in stage order, and the boolean is true only for the row
        // whose text reads 已解冻.
        ll_jd_item.addView(new MainUnfreezingView(this, "报名成功", "已解冻 ¥1000.00", true));
        ll_jd_item.addView(new MainUnfreezingView(this, "科目一", "冻结中 ¥1000.00", false));
        ll_jd_item.addView(new MainUnfreezingView(this, "科目二", "冻结中 ¥1000.00", false));
        ll_jd_item.addView(new MainUnfreezingView(this, "科目三", "冻结中 ¥1000.00", false));
       
        initControler();

    }

    private void initControler() {
    	custom_btn_lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
      
    }

}
