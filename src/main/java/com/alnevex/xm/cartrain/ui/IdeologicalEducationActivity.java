/*
 * Shows the logged-in user's avatar and name, a fixed list of three course rows, and two
 * selectable teaching options, and lets the user start a payment from a button. The view fields
 * are bound in initViews and then filled and wired in initData, so initViews has to run first. The
 * payment path goes from the button through a pay-way dialog to either an online order request or
 * a coupon dialog and coupon request. The errorMsg field carries a message from the launching
 * intent to that dialog.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.ui.view.CarCurriculumView;
import com.alnevex.xm.cartrain.utils.DialogUtil;
import com.alnevex.xm.cartrain.utils.RemoteUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class IdeologicalEducationActivity extends MybaseActiviy {
    /**
     * Intent extra key for the message read in initViews and later passed to the pay-way dialog;
     * callers that launch this screen put their message under this key.
     */
    public static final String ERROR_MSG_KEY = "error_msg_key";

    private RelativeLayout custom_btn_lefts;
    private TextView title;
    private ImageView ivHeadIcon;
    private TextView tvName;
    private RelativeLayout ll_ycjy;
    private RelativeLayout ll_fzjy;
    private CheckBox checkbox_left;
    private CheckBox checkbox_right;
    private TextView tv_kc_select;
    private TextView tv_desc;
    private LinearLayout ll_kc_list;
    private Button btn_login;
    private ScrollView _scollview;
    /**
     * Stays null when the intent is missing or has no extra under ERROR_MSG_KEY, and is handed
     * unchanged to DialogUtil.showPayWayDialog.
     */
    private String errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Sets the layout before any GetControl lookup, since every view field is found in this
        // layout.
        this.setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        // Without an intent, errorMsg keeps its null default rather than failing on
        // getStringExtra.
        if (getIntent() != null) {
            errorMsg = getIntent().getStringExtra(ERROR_MSG_KEY);
        }
        custom_btn_lefts = GetControl(R.id.custom_btn_lefts);
        title = GetControl(R.id.title);
        ivHeadIcon = GetControl(R.id.ivHeadIcon);
        tvName = GetControl(R.id.tvName);
        ll_ycjy = GetControl(R.id.ll_ycjy);
        ll_fzjy = GetControl(R.id.ll_fzjy);
        checkbox_left = GetControl(R.id.checkbox_left);
        checkbox_right = GetControl(R.id.checkbox_right);
        tv_kc_select = GetControl(R.id.tv_kc_select);
        tv_desc = GetControl(R.id.tv_desc);
        ll_kc_list = GetControl(R.id.ll_kc_list);
        btn_login = GetControl(R.id.btn_login);
        _scollview = GetControl(R.id._scollview);


        hideHeadView();

    }

    @Override
    protected void initData() {
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        title.setText("远程理论教育");
        // With no logged-in user, the avatar and name keep whatever the layout gives them;
        // otherwise Glide shows the placeholder icon until the picture URL loads.
        if (GroupVarManager.getIntance().loginuser != null) {
            Glide.with(this).load(GroupVarManager.getIntance().loginuser.PicUrl).apply(new RequestOptions().placeholder(R.mipmap.default_user_group_icon)).into(ivHeadIcon);
            tvName.setText(GroupVarManager.getIntance().loginuser.Name + "同学，你好");
        }

        // Adds three fixed rows in order; only the first is built with true as its last argument.
        ll_kc_list.addView(new CarCurriculumView(this, "课程1", "", true));
        ll_kc_list.addView(new CarCurriculumView(this, "课程2", "", false));
        ll_kc_list.addView(new CarCurriculumView(this, "课程3", "", false));

        // Listeners are attached only after the views are filled, so a click always finds the
        // title and lists already set.
        initControler();
    }

    /**
     * The pay-way dialog offers two routes: online pay sends a remote order request for this
     * activity, while coupon pay opens a second dialog whose confirm hands the code, price, order
     * id and that dialog to RemoteUtils.doCouponPayRequest.
     */
    private void showPayDialog() {
        DialogUtil.showPayWayDialog(this, errorMsg, new DialogUtil.OnPayWayClickListener() {
            @Override
            public void onlinePayClick() {
                RemoteUtils.doRemotoOrderRequest(IdeologicalEducationActivity.this);
            }

            @Override
            public void couponPayClick() {
                DialogUtil.showCouponPayDialog(IdeologicalEducationActivity.this, new DialogUtil.onCouponSureClick() {
                    @Override
                    public void couponSureClick(String couponCode, String couponPice, String orderId, AlertDialog mDialog) {
                        RemoteUtils.doCouponPayRequest(IdeologicalEducationActivity.this, mDialog, couponCode, couponPice, orderId);
                    }
                });
            }
        });
    }


    private void initControler() {

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayDialog();

            }
        });

        // The two option rows act as a pair: each click checks its own box, unchecks the other and
        // rewrites the label and description. Before the first click, the boxes keep their layout
        // state.
        ll_ycjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkbox_left.setChecked(true);
                checkbox_right.setChecked(false);
                tv_kc_select.setText("远程理论教育");
                tv_desc.setText("交通运输部制定了《机动车驾驶培训教学大纲》(简称 《教学大纲》)，将理论培训组织方式分为课堂集中教学和网络远程教学。当前，各行业人才技能素质培训教育逐步采用网络远程教学方式，网络远程理论教学将是信息技术和互联网技术在机动车驾驶培训行业内的应用范例。网络远程理论教学是机动车驾驶培训理论教学的重要组成部分，是对理论教学形式的补充和完善，对进一步落实《教学大纲》理论培训内容和培训学时发挥着至关重要的作用。 网络远程教学技术，克服了传统的集中式课堂教学受空间限制的弊端，学员可以灵活安排时间开展驾驶理论知识学习，无需再往返培训机构，进一步方便了学员学习。");
            }
        });
        ll_fzjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkbox_left.setChecked(false);
                checkbox_right.setChecked(true);
                tv_kc_select.setText("考场仿真视频");
                tv_desc.setText("交通运输部制定了《机动车驾驶培训教学大纲》(简称 《教学大纲》)，将理论培训组织方式分为课堂集中教学和网络远程教学。当前，各行业人才技能素质培训教育逐步采用网络远程教学方式，网络远程理论教学将是信息技术和互联网技术在机动车驾驶培训行业内的应用范例。网络远程理论教学是机动车驾驶培训理论教学的重要组成部分，是对理论教学形式的补充和完善，对进一步落实《教学大纲》理论培训内容和培训学时发挥着至关重要的作用。 网络远程教学技术，克服了传统的集中式课堂教学受空间限制的弊端，学员可以灵活安排时间开展驾驶理论知识学习，无需再往返培训机构，进一步方便了学员学习。");
            }
        });
        // The custom left button in the header goes back through the base class's onBack.
        custom_btn_lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

    }

    @Override
    protected int getActivityLayoutId() {
        // Also used by onCreate, so changing this resource changes which ids GetControl can find.
        return R.layout.activity_ideologicaledu;
    }
}
