/*
 * Shows the chosen course's name and price and loads its contract page in a WebView, then collects
 * a hand-drawn signature before sending the registration. The submit button opens a signature
 * popup. Confirming it writes the drawing to a timestamped JPEG under external storage. A worker
 * thread then Base64-encodes that file into the SendRegCourse taken from the intent and posts a
 * "RegCourse" request. On success, changeToQueryCourseModel merges the intent models with the
 * response, and the result is handed to EnrollSureActivity.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.Base64;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.driverschool.RegCourseUserModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCourseDetailModel;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.xm.cartrain.http.model.order.ResponseRegCourse;
import com.alnevex.xm.cartrain.http.model.order.SendRegCourse;
import com.alnevex.xm.cartrain.ui.view.SignPopwindow;
import com.alnevex.xm.cartrain.utils.HtmlTool;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 学员签名界面
 */
public class SignNameActivity extends MybaseActiviy {
    /**
     * Directory that signature files are written to, computed once from the external storage root;
     * saveSignName creates it only when storage is mounted.
     */
    public static final  String SIGN_SAVEPATH    = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/zbxc/temp/";
    /**
     * Suffix of each saved signature; saveSignName puts a 14-digit yyyyMMddHHmmss stamp and an
     * underscore in front of it, so saves in different seconds get different files.
     */
    public static final  String SIGN_PIC_NAME    = "sign.jpg";// 签名后的图片
    /**
     * Course and user data from the intent; initViews reads the course name and price, and
     * changeToQueryCourseModel copies its course, fence and username fields.
     */
    public               RegCourseUserModel     mRegCourseUserModel;
    private              TextView               tvClassName;
    private              TextView               tvPrice;
    private              TextView               tvSubmit;
    public               ProgressBar            pb_loading;
    protected            WebView                mWebView;
    /**
     * Set to true in onPageStarted and to false in onPageFinished.
     */
    private              boolean                isLoading    = true;
    /**
     * Also supplies the deposit total and parts that changeToQueryCourseModel copies.
     */
    private              ResponseCourseDetailModel mResponseCourseDetailModel;      //用于获取合同的URl
    /**
     * Created on the first submit tap and reused for later taps.
     */
    private              SignPopwindow          mSignPopwindow;
    /**
     * Filled by picToBase64 and recycled right after compression, so it cannot be drawn
     * afterwards.
     */
    private              Bitmap                 mSignBase64Bitmap;// 签名后的bitmap
    //由报名传过来的model
    private              SendRegCourse          mSendRegCourse;

    /**
     * 获取webview的监听
     */
    protected WebViewClient     webclient       = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resets the bar to 0 so each new page load starts its progress from empty.
            isLoading = true;
            pb_loading.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isLoading = false;
            // Hides the bar on finish as well, covering loads whose reported progress never
            // reaches 95.
            pb_loading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the load on any SSL certificate error, so the contract
            // page is not shown in that case.
            handler.cancel();
        }
    };
    protected WebChromeClient   webchromeclient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Mirrors the WebView's 0–100 load progress on pb_loading.
            pb_loading.setProgress(newProgress);

            // Hides the bar as soon as progress reaches 95, e.g. at 96 it is already gone before
            // onPageFinished fires.
            if (newProgress >= 95) {
                pb_loading.setVisibility(View.GONE);
            }
        }

    };

    @Override
    protected void initViews() {
        setTitle("报名");
        // Without an intent nothing is set up and the activity finishes.
        if (getIntent() != null) {
            // All three extras are required: mRegCourseUserModel is dereferenced just below,
            // ContractUrl in initWebView and mSendRegCourse in the upload thread, so a missing
            // extra throws NullPointerException.
            mSendRegCourse = (SendRegCourse) getIntent().getSerializableExtra(
                    EnrollInfoActivity.SEND_REG_COURSE_KEY);
            mResponseCourseDetailModel = (ResponseCourseDetailModel) getIntent().getSerializableExtra(
                    "KEY_COURSE_DETAIL");
            mRegCourseUserModel = (RegCourseUserModel) getIntent().getSerializableExtra(
                    "KEY_RegCourseUserModel");

            tvClassName = (TextView) findViewById(R.id.tvClassName);
            tvPrice = (TextView) findViewById(R.id.tvPrice);
            tvSubmit = (TextView) findViewById(R.id.tvSubmit);
            mWebView = (WebView) findViewById(R.id.webView);
            pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
            tvClassName.setText(mRegCourseUserModel.courseModel.name);
            // The price is shown through String.valueOf with no formatting.
            tvPrice.setText(String.valueOf(mRegCourseUserModel.courseModel.price));

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap shows the same popup again with freshly set listeners.
                    showPopWindow();
                }
            });
            initWebView();
        } else {
            finish();
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        HtmlTool.initWebSettingsSupportZoom(mWebView);
        // Fills the WebView with a light grey background, which shows while the contract page
        // loads.
        mWebView.setBackgroundColor(Color.parseColor("#F3F4F6"));
        mWebView.setWebViewClient(webclient);
        mWebView.setWebChromeClient(webchromeclient);
        //加载合同连接
        mWebView.loadUrl(mResponseCourseDetailModel.ContractUrl);
    }

    private void showPopWindow() {
        if (mSignPopwindow == null) {
            mSignPopwindow = new SignPopwindow(SignNameActivity.this);
        }
        // Listeners are re-set on every show, replacing the previous ones; the dismiss listener
        // undoes the dimming applied below.
        mSignPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mSignPopwindow.setBtnClickCallBack(new SignPopwindow.BtnClickCallBack() {

            @Override
            public void clickSureBtn() {
                // Nothing is saved until the popup reports that a signature was drawn; otherwise a
                // toast asks for one and the popup stays open.
                if (!mSignPopwindow.getSigstatus()) {
                    Toast.makeText(SignNameActivity.this, "请手写签名!", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveSignName();
            }

            @Override
            public void clickCancelBtn() {
            }
        });
        // Dims the activity to half opacity behind the popup; onDismiss restores it to 1f.
        backgroundAlpha(0.5f);
        // Anchored to the decor view so the popup slides in at the bottom of the whole window.
        mSignPopwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 保存签名,然后执行报名的操作
     */
    private void saveSignName() {
        try {
            // The directory is created only when storage is mounted; the save below is attempted
            // either way, and its result or an IOException decides the toast.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(SIGN_SAVEPATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            // The stamp has one-second resolution, so two saves within the same second write to
            // the same path.
            String time        = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String signfilePath = SIGN_SAVEPATH + time + "_" + SIGN_PIC_NAME;
            // save reports success as a boolean and may also throw IOException, which the catch
            // below turns into the failure toast.
            boolean iscunstr    = mSignPopwindow.getmSignPaintView().save(signfilePath);
            if (iscunstr) {
                // 保存签名成功后执行报名操作，将图片转为Base64
                Toast.makeText(SignNameActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Decoding, encoding and the HTTP request run off the UI thread; the response
                // callbacks switch back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Receives an empty string when the saved file cannot be decoded into a
                        // bitmap.
                        mSendRegCourse.PicSignature = picToBase64(signfilePath);
                        postRegCourseRequest();
                    }
                }).start();

            } else {
                Toast.makeText(SignNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SignNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将图片转为Base64
     *
     * @param picPath 图片路径
     * @return Base64字符串，图片不可用时为空字符串
     */
    private String picToBase64(String picPath) {
        // TextUtils.isEmpty treats null and "" alike, so both skip decoding.
        if (!TextUtils.isEmpty(picPath)) {
            mSignBase64Bitmap = ImageUtils.getBitmapByPath(picPath);
        } else {
            GciDialogManager.getInstance()
                    .showTextToast("图像不存在，上传失败", SignNameActivity.this);
        }
        // Only a decoded bitmap is encoded; otherwise the method returns "".
        if (mSignBase64Bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 60 out of 100 shrinks the upload at some cost in image detail.
            mSignBase64Bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            // Recycled once its compressed bytes are in the stream, since only those bytes are
            // needed from here on.
            mSignBase64Bitmap .recycle();
            // Base64 grows the data by a third, e.g. 30,000 JPEG bytes become 40,000 characters.
            String base64Str = Base64.encode(baos.toByteArray());
            try {
                // Closing a ByteArrayOutputStream has no effect, but close declares IOException,
                // hence the catch.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return base64Str;
        }
        return "";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getActivityLayoutId.
        setContentView(getActivityLayoutId());
    }

    /**
     * 报名
     */
    private void postRegCourseRequest() {
        // Runs on the worker thread started in saveSignName; when offline a toast is shown and
        // nothing is sent.
        if (NetworkAPIUtil.isConnectivity(this)) {
            // Sends mSendRegCourse, which now carries PicSignature, as the "RegCourse" action and
            // parses the reply into ResponseRegCourse.
            ZbxcOrderController.getInstance()
                    .doHttpTask("RegCourse", mSendRegCourse, this,
                            new OnHttpResponse<ResponseRegCourse>() {
                                @Override
                                public void res(ResponseRegCourse response, Object data) {
                                    // The callback may arrive off the UI thread, so the model
                                    // building and navigation are posted to it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //查询状态相关的本地对象
                                            ResponseQueryCourseModel responseQueryCourseModel =
                                                    changeToQueryCourseModel(mRegCourseUserModel,
                                                            mResponseCourseDetailModel, response);
                                            // The status model is built before finishAll runs, so
                                            // it reads this activity's fields first; the next
                                            // screen receives it under KEY_QueryCourseStatus.
                                            ArrayList<String> instances = new ArrayList<>();
                                            instances.add(MainActivity.class.getName());
                                            GciActivityManager.getInstance().finishAll(instances);
                                            Intent intent = new Intent();
                                            intent.putExtra("KEY_QueryCourseStatus",
                                                    responseQueryCourseModel);
                                            intent.setClass(SignNameActivity.this,
                                                    EnrollSureActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                @Override
                                public void onBillError(final int code,
                                                        final String errmessage,
                                                        Object data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Server errors are shown as a toast on the UI thread
                                            // and the user stays on this screen.
                                            GciDialogManager.getInstance()
                                                    .showTextToast(errmessage, SignNameActivity.this);

                                        }
                                    });
                                }
                            }, ResponseRegCourse.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    /**
     * 将model对象转成查询状态的model查询
     *
     * @param mRegCourseUserModel     报名的课程及用户信息
     * @param model                   课程详情
     * @param responseQueryCourseModel 报名返回结果
     * @return 查询状态的model
     */
    private ResponseQueryCourseModel changeToQueryCourseModel(RegCourseUserModel mRegCourseUserModel,
                                                              ResponseCourseDetailModel model,
                                                              ResponseRegCourse responseQueryCourseModel) {
        //将不同得到对象中需要的数据对应赋值  在填写订单页面中主要需要这些对象
        ResponseQueryCourseModel responseQueryCourseModel1 =
                new ResponseQueryCourseModel();
        // courseModel and efenceInfoModel must both be non-null in the intent model, or these
        // copies throw.
        responseQueryCourseModel1.Courseid = mRegCourseUserModel.courseModel.courseid;
        responseQueryCourseModel1.Name = mRegCourseUserModel.courseModel.name;
        responseQueryCourseModel1.Price = mRegCourseUserModel.courseModel.price;
        responseQueryCourseModel1.EfenceId = mRegCourseUserModel.efenceInfoModel.EfenceId;
        responseQueryCourseModel1.EfenceName = mRegCourseUserModel.efenceInfoModel.EfenceName;
        responseQueryCourseModel1.EfenceAddr = mRegCourseUserModel.efenceInfoModel.EfenceAddr;
        responseQueryCourseModel1.DepositTotal = model.DepositTotal;
        responseQueryCourseModel1.DepositPart1 = model.DepositPart1;
        responseQueryCourseModel1.DepositPart2 = model.DepositPart2;
        responseQueryCourseModel1.DepositPart3 = model.DepositPart3;
        responseQueryCourseModel1.ContractPdfUrl = model.ContractUrl;
        //报名成功返回的补充信息
        responseQueryCourseModel1.SupplementInfo.addAll(responseQueryCourseModel.SupplementInfo);
        // Replaces the ContractUrl set just above, so the next screen gets the registration
        // response's contract URL even when it is null.
        responseQueryCourseModel1.ContractPdfUrl = responseQueryCourseModel.ContractPdfUrl;
        responseQueryCourseModel1.UserName = mRegCourseUserModel.username;
        return responseQueryCourseModel1;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_signname;
    }
}
