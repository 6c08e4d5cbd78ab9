/*
 * Shows one driving-school course and leads to enrollment. initViews reads the school and course
 * models from the intent and fills in the name, price and description. initData then asks the
 * server for the course detail, using the course id and the user id when someone is logged in. A
 * detail with CourseStatus 0 adds the picture and supplemental text; any other status, or a null
 * detail, calls finishAll with MainActivity's name. The submit button shows only when the caller
 * sets from_fun_key, and it needs a login and a loaded detail before it passes both models on to
 * EnrollInfoActivity.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCourseDetailModel;
import com.alnevex.xm.cartrain.http.model.driverschool.SendCourseModel;

import java.util.ArrayList;

/*
*报名班级
*/
public class EnrollClassDetailActivity extends MybaseActiviy {
    /**
     * School model, passed through unchanged to EnrollInfoActivity.
     */
    CorpInfoModel mCropInfoModel;
    public static final String FROM_FUN_KEY = "from_fun_key";
    /**
     * True only when the launching intent sets from_fun_key; it decides whether enrollment can
     * start from this screen.
     */
    private boolean mIsFromFun = false;
    private ImageView ivPic;
    CourseModel mCourseModel;
    public int mCourseIndex;
    private TextView tvClassName, tvPrice, tvSubmit, tvDesc, tvSupple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("报名");
        if (getIntent() == null) {
            finish();
            return;
        }
        // Extras are read with the same keys used when forwarding to EnrollInfoActivity below.
        mCropInfoModel = (CorpInfoModel) getIntent().getSerializableExtra("crop_model_key");
        mCourseModel = (CourseModel) getIntent().getSerializableExtra("KEY_course");
        mIsFromFun = getIntent().getBooleanExtra(FROM_FUN_KEY, false);
        tvClassName = (TextView) GetControl(R.id.tvClassName);
        tvPrice = (TextView) GetControl(R.id.tvPrice);
        tvSubmit = (TextView) GetControl(R.id.tvSubmit);
        ivPic = (ImageView) GetControl(R.id.ivPic);
        tvDesc = (TextView) GetControl(R.id.tvDesc);
        tvSupple = (TextView) GetControl(R.id.tvSupple);
        tvClassName.setText(mCourseModel.name);
        tvPrice.setText(mCourseModel.price + "");
        tvDesc.setText(mCourseModel.description);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        tvSubmit.setVisibility(mIsFromFun ? View.VISIBLE : View.INVISIBLE);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user, a confirm dialog offers the login screen; cancelling
                // does nothing and no enrollment starts.
                if (GroupVarManager.getIntance().loginuser == null) {
                    GciDialogManager.getInstance().showComfire("去登录", "报名学车需要登录，是否跳转去登录", new String[]{"确定", "取消"}, false, new OnComfireListener() {
                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent(EnrollClassDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickCanl() {

                        }
                    }, EnrollClassDetailActivity.this);
                    return;
                }
                // Until the detail request has stored a response, the click does nothing.
                if (mResponseCourseDetailModel != null) {
                    Intent intent = new Intent();
                    intent.setClass(EnrollClassDetailActivity.this, EnrollInfoActivity.class);
                    intent.putExtra("crop_model_key", mCropInfoModel);
                    intent.putExtra("KEY_course", mCourseModel);
                    EnrollClassDetailActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Uses mCourseModel, which initViews sets, so it depends on initViews having run first.
        getCourseDetailRequest();
    }


    private ResponseCourseDetailModel mResponseCourseDetailModel;

    public void getCourseDetailRequest() {
        SendCourseModel model = new SendCourseModel();
        model.Courseid = mCourseModel.courseid;
        // Anonymous users send an empty user id rather than none.
        model.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;

        ZbxcAppCorpController.getInstance().doHttpTask("GetCourseDetail", model, this,
                new OnHttpResponse<ResponseCourseDetailModel>() {
                    public void res(final ResponseCourseDetailModel response, Object data) {
                        // The response is stored before the status check, so any non-null detail
                        // enables submit, even one with a nonzero status.
                        mResponseCourseDetailModel = response;
                        if (mResponseCourseDetailModel != null) {
                            // Status 0 keeps the screen and fills in the rest; any other value
                            // leaves it.
                            if (mResponseCourseDetailModel.CourseStatus == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshUI();
                                    }
                                });
                            } else {
                                backToMainActivity();
                            }
                        } else {
                            backToMainActivity();
                        }
                    }

                    @Override
                    public void onBillError(int errorCode, final String errmessage, Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GciDialogManager.getInstance().showTextToast(errmessage, EnrollClassDetailActivity.this);
                            }
                        });
                    }
                }, ResponseCourseDetailModel.class, null);
    }

    private void backToMainActivity() {
        //跳转到首页
        ArrayList<String> mapList = new ArrayList<>();
        // MainActivity's class name is the only entry in the list handed to finishAll.
        mapList.add("com.alnevex.xm.cartrain.ui.MainActivity");
        GciActivityManager.getInstance().finishAll(mapList);
    }

    private void refreshUI() {
        if (mResponseCourseDetailModel != null) {
            // The response can arrive after the activity has started finishing, and loading into
            // its views is skipped then.
            if (isFinishing()) {
                return;
            }
            // The placeholder icon shows until the picture from PicUrl loads.
            Glide.with(this).load(mResponseCourseDetailModel.PicUrl).apply(new RequestOptions().placeholder(R.mipmap.class_desc_icon)).into(ivPic);
            tvSupple.setText(mResponseCourseDetailModel.Supplemental);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_enroll_class_detail;
    }
}
