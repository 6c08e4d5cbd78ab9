/*
 * Collects a coach's registration details and submits them to the ZBuserRegister service. The
 * details are name, phone, ID number, a driving school chosen from a list fetched by that ID
 * number, a picture captcha, an SMS code and three photos. Each text field opens one shared
 * InputEditDialog. Each photo slot goes through a permission check, then the camera or gallery,
 * then CropActivity; the cropped file is shown with Glide and Base64-encoded on a worker thread
 * into that slot's PicUploadModel. mTargetView records which slot started a pick, so that
 * onActivityResult and showPic write into the matching model. After a successful registration the
 * returned user is stored as the logged-in user, and GciActivityManager.finishAll is called with
 * the MainActivity class name.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.Base64;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.databinding.FragmentCoachRegristBinding;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.http.model.register.CropRegristModel;
import com.alnevex.xm.cartrain.http.model.register.SendRegisterConditionModel;
import com.alnevex.xm.cartrain.http.model.register.SendUserRegisterModel;
import com.alnevex.xm.cartrain.http.model.user.PicUploadModel;
import com.alnevex.xm.cartrain.http.model.user.ResponseLoginNew;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.ui.CropActivity;
import com.alnevex.xm.cartrain.ui.PhotoShowActivity;
import com.alnevex.xm.cartrain.ui.adapter.CropListRegristAdapter;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.ui.dialog.InputEditDialog;
import com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.UnitSms;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新教练注册
 */
public class CoachRegisterFragment extends MyBaseFragment {
    /**
     * Set in onCreateView and set to null in onDestroy, so view code that runs after onDestroy
     * would find no binding.
     */
    private FragmentCoachRegristBinding mDataBinding;
    /**
     * One dialog instance serves every text field; showInputMsgDialog rebinds its target layout,
     * title, hint and limits on each use.
     */
    private InputEditDialog mInputEditDialog;
    /**
     * Latest captcha response from ImgCode. It stays null until the first fetch succeeds, and the
     * SMS button refuses to send while it is null because its PicId goes into the request.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;
    /**
     * Size of the agreement checkbox icon. It is read from the px43 dimension on the first click
     * and reused afterwards, with zero meaning not yet read.
     */
    private int selectDrawbleWith, selectDrawbleHeight;

    /**
     * One model per photo slot. An empty picBase64 means that photo is missing, and
     * doRegisterRequest rejects the form in that case. mTempPicModel points at whichever of the
     * three getPicUploadType picked for the current result.
     */
    private PicUploadModel mHeadPicModel = new PicUploadModel(), mFrontPicModel = new PicUploadModel(),
            mBackPicModel = new PicUploadModel(), mTempPicModel;
    /**
     * Gallery picks and every crop output are written under this directory. It is computed once,
     * when the class is loaded.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zbxc/Regrist/";
    /**
     * Holds a decoded bitmap only while picToBase64 runs; it is recycled and cleared before that
     * method returns a string.
     */
    private Bitmap mBase64Bitmap;
    /**
     * Target file for the current crop. It gets a fresh timestamped name before CropActivity
     * starts, and showPic later reads it as the slot's image path.
     */
    private String mCurPicPath;

    /**
     * The ImageView slot whose pick is in progress. getPicUploadType compares it by reference
     * against the three photo views.
     */
    private ImageView mTargetView;// 目标试图
    /**
     * Aspect ratio passed to CropActivity. Every photo-slot click sets it to 4:3 before the picker
     * opens, so the 2:3 default only applies if a result arrives without such a click.
     */
    public int xRatio = 2, yRatio = 3;//裁剪比例

    /**
     * Camera output file. Its path is written in onSaveInstanceState and read back in
     * onViewCreated, so the camera branch of onActivityResult can still find the photo if the
     * fragment was recreated while the camera app was open.
     */
    private File origUriFile;
    /**
     * Order matters: the picker listeners treat position 0 as the camera and any other position as
     * the gallery.
     */
    private List<String> popwindowsTitles = Arrays.asList("拍照", "相册");
    /**
     * Agreement checkbox state. Each click flips it, and registration is refused unless it is
     * true.
     */
    private boolean isSelect = false;

    /**
     * These codes separate results in onActivityResult: 1 is a camera shot, 2 is a gallery pick, 4
     * is a finished crop, and 0 shows the picture directly without cropping.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CODE_GETIMAGE_BY_SDCARD = 0;
    private final int REQUEST_CODE_CROP_RESULT = 4;
    /**
     * Schools returned by the last GetCorpList response. Each response clears and refills this
     * same list object, which the chooser adapter is built from.
     */
    private ArrayList<CropRegristModel> mCropList = new ArrayList<>();
    private CropListRegristAdapter mCropListAdapter;

    /**
     * The school actually chosen, which is what registration sends as CorpId. Null means nothing
     * is chosen; it is cleared whenever the ID number changes.
     */
    CropRegristModel mTempCropModel;//临时存储表的驾校,刷新后待定(默认选中)
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real camera file is saved; with no pending shot the bundle gets no entry, and
        // onViewCreated then leaves origUriFile null.
        if (origUriFile != null) {
            outState.putString("origUriFile", origUriFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and not attached; the fragment machinery adds the
        // returned root view itself.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_coach_regrist, null, false);
        return mDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the pending camera file before the listeners are set up, so a camera result
        // delivered after recreation uses the right path.
        if (savedInstanceState != null && savedInstanceState.getString("origUriFile") != null) {
            origUriFile = new File(savedInstanceState.getString("origUriFile"));
        }
        // The first captcha is requested as soon as the view exists, so the image is usually
        // loaded by the time the user reaches that field.
        getSMSCodeImg();
        initCheckTextView();
        initListener();

    }



    /**
     * Convenience overload: without a listener, the text confirmed in the dialog is simply written
     * into the given layout.
     */
    private void showInputMsgDialog(RegristLabelInputLayout layout, String title, String hint, int min, int max) {
        showInputMsgDialog(layout, title, hint, min, max, null);
    }

    /**
     * The dialog is created lazily and then reused. The listener is replaced on every call,
     * falling back to a plain setInputContent writer, so a special listener set for one field
     * never stays attached to a field opened later.
     */
    private void showInputMsgDialog(RegristLabelInputLayout regristLabelInputLayout, String title, String hint, int min, int max, InputEditDialog.OnTextSendListener listener) {
        if (mInputEditDialog == null) {
            mInputEditDialog = new InputEditDialog(getActivity(), title, hint, min, max, regristLabelInputLayout);
        } else {
            mInputEditDialog.setRegristLabelInputLayout(regristLabelInputLayout, title, hint, min, max);
        }
        if (listener != null) {
            mInputEditDialog.setmOnTextSendListener(listener);
        } else {
            mInputEditDialog.setmOnTextSendListener(new InputEditDialog.OnTextSendListener() {
                @Override
                public void onTextSure(String text) {
                    regristLabelInputLayout.setInputContent(text);
                }
            });
        }
        // The two fields edited in place lose focus first, so the dialog's input does not compete
        // with them for the keyboard.
        mDataBinding.layoutRegisterSmscode.clearFocus();
        mDataBinding.layoutRegisterSMSCodeImgCode.clearFocus();
        // Forces the soft keyboard open together with the dialog.
        mInputEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mInputEditDialog.show();
    }

    /**
     * Consumes every back key-down, returning true whether or not the dialog was open, and only
     * dismisses the dialog when it is showing. Other keys and key-up events return false, which
     * leaves them to the caller.
     */
    @Override
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputEditDialog != null && mInputEditDialog.isShowing()) {
                mInputEditDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    private void initCheckTextView() {
        mDataBinding.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon size is read once, the first time either value is still zero.
                if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
                    selectDrawbleWith = (int) getResources().getDimension(R.dimen.px43);
                    selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px43);
                }
                // The state is flipped first, so the icon drawn below already reflects the new
                // state: a success icon when selected and an unselected icon otherwise.
                isSelect = !isSelect;
                Drawable drawable = isSelect ?
                        getActivity().getDrawable(R.mipmap.book_success_icon) :
                        getActivity().getDrawable(R.drawable.check_unselected_icon);
                mDataBinding.checkedTextView.drawDrawable(drawable, selectDrawbleWith, selectDrawbleHeight, 1);
            }
        });
        // Styles two substrings of the checkbox's existing text as coloured, clickable spans. Each
        // span opens a web page from HtmlManager through ForWardUtils, so the label text must
        // contain those exact substrings for the spans to apply.
        StringUtils.setTextOnTextView(mDataBinding.checkedTextView, mDataBinding.checkedTextView.getText().toString()
                , new StringEditBean("用户协议"
                        , Color.parseColor("#3A5CE7"), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 调到协议页面
                        ForWardUtils.getToWebView(getActivity(), HtmlManager.yhxy, "用户协议");
                    }
                })
                , new StringEditBean("隐私协议"
                        , Color.parseColor("#3A5CE7"), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 调到协议页面
                        ForWardUtils.getToWebView(getActivity(), HtmlManager.ysxy, "隐私政策");
                    }
                }));
    }


    private void initListener() {
        mDataBinding.layoutName.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Name, phone and ID all use the shared dialog; the min and max values are passed
                // through to InputEditDialog unchanged.
                showInputMsgDialog(mDataBinding.layoutName, "姓名", "请输入内容", 1, 6);
            }
        });

        mDataBinding.layoutPhone.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showInputMsgDialog(mDataBinding.layoutPhone, "手机号码", "请输入内容", 2, 11);
            }
        });

        mDataBinding.layoutIdentifyNum.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The ID field needs its own listener because the school list depends on the ID
                // number. After the text is confirmed, the school list is always requested again,
                // even when the number did not change.
                showInputMsgDialog(mDataBinding.layoutIdentifyNum, "身份证号码", "请输入内容", 3, 18, new InputEditDialog.OnTextSendListener() {
                    @Override
                    public void onTextSure(String text) {
                        // This comparison runs before the new text is stored, so it sees the old
                        // value. A changed number drops the chosen school, which may not belong to
                        // the new list.
                        if (!text.equals(mDataBinding.layoutIdentifyNum.getInputContent())) {//准备清除choice
                            clearCropChoice();
                        }
                        mDataBinding.layoutIdentifyNum.setInputContent(text);
                        // Blanks are removed before the number is sent as Key_No.
                        String identNo = MatchUtils.replaceBlank(mDataBinding.layoutIdentifyNum.getInputContent());
                        doGetCropInfoRequest(1, identNo);//请求驾校列表 CorpId,corpName,
                    }
                });
            }
        });

        mDataBinding.layoutCrop.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Schools are looked up by ID number, so the chooser is blocked until one has been
                // entered.
                if (TextUtils.isEmpty(mDataBinding.layoutIdentifyNum.getInputContent())) {
                    Toast.makeText(getActivity(), "请先填写身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no cached list, a request is made instead; its response fills the field
                // directly or opens the chooser. With a cached list, the chooser opens right away.
                if (mCropList.isEmpty()) {
                    //否则请求
                    String identNo = MatchUtils.replaceBlank(mDataBinding.layoutIdentifyNum.getInputContent());
                    doGetCropInfoRequest(1, identNo);//请求驾校列表 CorpId,corpName,
                } else {
                    showpCropListChoice();
                }
            }
        });

        // Once a photo is set, tapping the slot opens the viewer instead of the picker. The delete
        // button has to clear the slot before another photo can be picked.
        mDataBinding.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //查看图片
                if (!TextUtils.isEmpty(mHeadPicModel.path)) {
                    forwardtoLook(mHeadPicModel.path);
                    return;
                }

                // The head photo is cropped at 4:3; this ratio is stored in the fields read later
                // by onActivityResult.
                xRatio = 4;   //长宽比例
                yRatio = 3;
                showSelectDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The camera needs CAMERA plus storage permissions, the gallery only
                        // storage. Callback code 10 makes checkPermission start the camera, and 11
                        // makes it start the gallery.
                        if (position == 0) {
                            checkPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 10, mDataBinding.ivHead);
                        } else {
                            checkPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 11, mDataBinding.ivHead);
                        }
                    }
                }, popwindowsTitles);
            }
        });

        // Clears the head photo, its image and its encoded data.
        mDataBinding.ivHeadDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetHeadArea();
            }
        });

        // Same flow as the head slot, aimed at the ID-card front photo model.
        mDataBinding.ivFrontPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //查看图片
                if (!TextUtils.isEmpty(mFrontPicModel.path)) {
                    forwardtoLook(mFrontPicModel.path);
                    return;
                }

                xRatio = 4;
                yRatio = 3;

                showSelectDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == 0) {
                            checkPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 10, mDataBinding.ivFrontPic);
                        } else {
                            checkPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 11, mDataBinding.ivFrontPic);
                        }
                    }
                }, popwindowsTitles);
            }
        });

        // Same flow again, aimed at the ID-card back photo model.
        mDataBinding.ivBackPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //查看图片
                if (!TextUtils.isEmpty(mBackPicModel.path)) {
                    forwardtoLook(mBackPicModel.path);
                    return;
                }

                xRatio = 4;
                yRatio = 3;

                showSelectDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == 0) {
                            checkPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 10, mDataBinding.ivBackPic);
                        } else {
                            checkPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, 11, mDataBinding.ivBackPic);
                        }
                    }
                }, popwindowsTitles);
            }
        });

        // Delete buttons restore the default picture and empty the model, so submission sees the
        // photo as missing again.
        mDataBinding.ivFrontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetFrontArea();
            }
        });

        mDataBinding.ivBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetBackArea();
            }
        });

        // Tapping the captcha image fetches a new one, replacing responseSMSCodeImg.
        mDataBinding.ivSMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getSMSCodeImg();
            }
        });

        mDataBinding.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a captcha response there is no PicId to send, so a toast is shown and a
                // new captcha is requested instead.
                if (responseSMSCodeImg == null) {
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", (BaseActivity) getActivity());
                    getSMSCodeImg();//刷新验证码
                    return;
                }
                // UnitSms is built with the phone number and the button that was tapped.
                UnitSms unitSms = new UnitSms(mDataBinding.layoutPhone.getInputContent(), mDataBinding.tvGetCode);
                SendGetSMSCode sendGetSMSCode = new SendGetSMSCode();
                // UserId takes the phone text as typed, while the captcha code has its blanks
                // removed.
                sendGetSMSCode.Source = 0;
                sendGetSMSCode.UserId = mDataBinding.layoutPhone.getInputContent();
                sendGetSMSCode.Code = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
                sendGetSMSCode.PicId = responseSMSCodeImg.PicId;
                // Sent through UserController as YCZCRegSMS. onPreCheck returns true after showing
                // a toast when the phone fails checkPhone or the captcha is empty, and false when
                // both pass.
                unitSms.sendSms(UserController.getInstance(), "YCZCRegSMS", sendGetSMSCode, new UnitSms.OnSendSmsListener() {
                    @Override
                    public boolean onPreCheck() {
                        if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhone.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", (BaseActivity) getActivity());
                            return true;
                        }
                        if (TextUtils.isEmpty(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入图片验证码", (BaseActivity) getActivity());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onSendError(int errcode, final String message) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSMSCodeImg();
                                GciDialogManager.getInstance().showMessageBox("提示", message, true, null, (BaseActivity) getActivity(), "确定");
                            }
                        });
                        return true;
                    }
                });
            }
        });

        // All validation and the request itself happen in doRegisterRequest.
        mDataBinding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                doRegisterRequest();
            }
        });
    }

    /**
     * Empties the school shown and forgets the chosen model. The cached school list is kept until
     * the next response replaces it.
     */
    private void clearCropChoice() {
        mDataBinding.layoutCrop.setInputContent("");
        mTempCropModel=null;
    }

    /**
     * Dims the whole activity window through its alpha. The chooser sets 0.5 while open, and its
     * dismiss and close paths set it back to 1.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Bottom popup listing mCropList, two thirds of the screen tall: for example, a 1920 px high
     * display gives 1920 * 2 / 3 = 1280 px.
     */
    private void showpCropListChoice() {

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_pop_choice, null);
        backgroundAlpha(0.5f);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int popupHeight = dm.heightPixels * 2 / 3;

        final PopupWindow popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside the popup or the back key dismisses it.
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
        popwindow.setAnimationStyle(R.style.AnimationFade);
        popwindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Runs on every dismiss, including outside taps, so the adapter's saveDataWhenDiss is
        // called and the window alpha is restored whichever way the popup closes.
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCropListAdapter.saveDataWhenDiss();
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        final TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // Marks the school that is already chosen as selected and saved, matched by Corp_Id, so
        // reopening the chooser shows the current choice.
        if (mTempCropModel != null) {
            for (CropRegristModel crop : mCropList) {
                if (crop.Corp_Id.equals(mTempCropModel.Corp_Id)) {
                    crop.isSelected = true;
                    crop.isSaveSelected = true;
                }
            }
        }
        // The adapter is created once over mCropList; later responses change that same list rather
        // than building a new adapter.
        if (mCropListAdapter == null) {
            mCropListAdapter = new CropListRegristAdapter(getActivity(), mCropList);
        }
        listView.setAdapter(mCropListAdapter);
        // A row tap only changes its state in the adapter; nothing is chosen until submit.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CropListRegristAdapter) parent.getAdapter()).changeState(position);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit saves the adapter's selection and reads it back. When nothing is
                // selected, mTempCropModel becomes null but the field text is left as it was.
                mCropListAdapter.saveSelected();
                mTempCropModel = mCropListAdapter.getSelectedModel();
                if (mTempCropModel != null) {
                    mDataBinding.layoutCrop.setInputContent(mTempCropModel.Corp_Name);
                }
                popwindow.dismiss();
            }
        });
        titleView.setText("请选择驾校");
        // The close button dismisses the popup and restores the window alpha.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * @param type 1,驾校
     */
    public void doGetCropInfoRequest(int type, String idCard) {
        // Without connectivity no request is made, and only a toast is shown.
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            SendRegisterConditionModel sendRegisterConditionModel = new SendRegisterConditionModel();
            sendRegisterConditionModel.Type = type;
            sendRegisterConditionModel.Key_No = idCard;
            // The TypeToken carries the generic list type, so the controller can parse the JSON
            // array into CropRegristModel items.
            Type listCrop = new TypeToken<ArrayList<CropRegristModel>>() {
            }.getType();
            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpList", sendRegisterConditionModel, (BaseActivity) getActivity(), new OnHttpResponse<List<CropRegristModel>>() {
                @Override
                public void res(final List<CropRegristModel> response, Object o) {
                    // A null response leaves the previous list and choice as they were.
                    if (response == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is replaced, then the count decides what happens: one
                            // school is chosen and shown at once without a popup, two or more open
                            // the chooser, and zero leaves the school field as it was.
                            mCropList.clear();
                            mCropList.addAll(response);
                            if (mCropList.size() == 1) {
                                mTempCropModel=mCropList.get(0);
                                mDataBinding.layoutCrop.setInputContent(mCropList.get(0).Corp_Name);
                            } else if (mCropList.size() > 1) {
                                showpCropListChoice();
                            }
                        }
                    });
                }

                @Override
                public void onBillError(int i, String s, Object o) {
                    GciDialogManager.getInstance().showTextToast(s, (BaseActivity) getActivity());
                }
            }, listCrop, "");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    /**
     * Validates in a fixed order: name, phone, captcha, school text, SMS code, coach photo, ID
     * number, ID front, ID back, chosen school, agreement. It stops at the first failure with an
     * error tip or toast. Only when everything passes, and the network is up, is the request sent.
     */
    public void doRegisterRequest() {

        // Every text value has its blanks removed before it is checked and sent.
        String name = MatchUtils.replaceBlank(mDataBinding.layoutName.getInputContent());
        String phone = MatchUtils.replaceBlank(mDataBinding.layoutPhone.getInputContent());
        String id = MatchUtils.replaceBlank(mDataBinding.layoutIdentifyNum.getInputContent());
        String codeImg = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
        String smsCode = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSmscode.getInputContent());
        String crop = MatchUtils.replaceBlank(mDataBinding.layoutCrop.getInputContent());

        //检测姓名
        if (TextUtils.isEmpty(name)) {
            mDataBinding.layoutName.showErrorTip();
            Toast.makeText(getActivity(), "请输入你的名字", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutName.hideErrorTip();

        //检测手机号
        if (TextUtils.isEmpty(phone)) {
            mDataBinding.layoutPhone.showErrorTip();
            Toast.makeText(getActivity(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhone.getInputContent())) {
            mDataBinding.layoutPhone.showErrorTip();
            Toast.makeText(getActivity(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutPhone.hideErrorTip();

        //检测验证码,获取图片验证码和验证码
        if (TextUtils.isEmpty(codeImg)) {
            mDataBinding.layoutRegisterSMSCodeImgCode.showErrorTip();
            Toast.makeText(getActivity(), "请输入图片验证码", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutRegisterSMSCodeImgCode.hideErrorTip();

        // This checks the displayed school text; the check at the chosen-model step below also
        // requires an actual model, whose Corp_Id is what gets sent.
        if (TextUtils.isEmpty(crop)) {
            mDataBinding.layoutCrop.showErrorTip();
            Toast.makeText(getActivity(), "请选择驾校", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutCrop.hideErrorTip();

        if (TextUtils.isEmpty(smsCode)) {
            mDataBinding.layoutRegisterSmscode.showErrorTip();
            Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutRegisterSmscode.hideErrorTip();

        //检测图片
        if (TextUtils.isEmpty(mHeadPicModel.picBase64)) {
            Toast.makeText(getActivity(), "请上传教练员证照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(id)) {
            mDataBinding.layoutIdentifyNum.showErrorTip();
            Toast.makeText(getActivity(), "请输入证件号码", Toast.LENGTH_SHORT).show();
            return;
        } else mDataBinding.layoutIdentifyNum.hideErrorTip();

        // Photo checks read picBase64, which showPic's worker thread fills in. A photo picked just
        // before tapping register may still count as missing if encoding has not finished.
        if (TextUtils.isEmpty(mFrontPicModel.picBase64)) {
            Toast.makeText(getActivity(), "请上传身份证人像页照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mBackPicModel.picBase64)) {
            Toast.makeText(getActivity(), "请上传身份证国徽页照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mTempCropModel == null) {
            mDataBinding.layoutCrop.showErrorTip();
            Toast.makeText(getActivity(), "请选择所属驾校", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutCrop.hideErrorTip();
        }
        if (!isSelect) {
            Toast.makeText(getActivity(), "请勾选已阅读并同意", Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            // The DES key is the first eight characters of the phone number. For example, phone
            // 13812345678 gives key 13812345.
            String pass = phone.substring(0, 8);
            SendUserRegisterModel sendUserRegisterModel = new SendUserRegisterModel();
            sendUserRegisterModel.UserType = 1;
            sendUserRegisterModel.UserName = name;
            sendUserRegisterModel.UserId = phone;
            // Only the ID number and the SMS code are encrypted; the name, phone and photos are
            // sent as they are.
            sendUserRegisterModel.CardID = Des.encrypt(id, pass);
            sendUserRegisterModel.SMSCode = Des.encrypt(smsCode, pass);
            sendUserRegisterModel.CorpId = mTempCropModel.Corp_Id;
            sendUserRegisterModel.CoachPic = mHeadPicModel.picBase64;
            sendUserRegisterModel.IdCardPic = mFrontPicModel.picBase64;
            sendUserRegisterModel.IdCardReversePic = mBackPicModel.picBase64;
            sendUserRegisterModel.OperType = 0;
            // Device OS release and app version details go along with the registration.
            sendUserRegisterModel.OperVer = Build.VERSION.RELEASE;
            sendUserRegisterModel.OperInfo = "";
            sendUserRegisterModel.ApplicationVer = CommonTool.getCurrVer(getActivity());
            sendUserRegisterModel.ApplicationInfo = "训美在线" + CommonTool.getCurrVer(getActivity());
            sendUserRegisterModel.AppId = JPSharePreference.getInstance(getActivity()).getAppId();

            // Registration call, with the given progress text. Success and error handling both
            // move to the UI thread.
            UserController.getInstance().doHttpTask("ZBuserRegister", sendUserRegisterModel, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
                @Override
                public void res(final Object response, Object extra) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The box explains the initial password and cannot be skipped. On OK,
                            // a non-null response logs the user in, while a null one just finishes
                            // the activity.
                            GciDialogManager.getInstance().showMessageBox("提示", "初始登录密码为 手机号后4位+Ry ,请完成注册后自行登录修改"
                                    , false, new OnMessageBoxClickListener() {
                                        @Override
                                        public void onClickOK() {
                                            if (response != null) {
                                                // The untyped response is converted by serialising
                                                // it to JSON and parsing that back as
                                                // ResponseLoginNew.
                                                GroupVarManager.getIntance().loginuser = CommonTool.gson.fromJson(
                                                        CommonTool.gson.toJson(response), ResponseLoginNew.class);
                                                // The user id and two preference flags are saved
                                                // before the in-memory login flag is set and the
                                                // event is posted.
                                                JPSharePreference.getInstance(getActivity()).setUserId(GroupVarManager.getIntance().loginuser.UserId);
                                                JPSharePreference.getInstance(getActivity()).SetIsFirst(false);
                                                JPSharePreference.getInstance(getActivity()).SetFlag(1);
                                                GroupVarManager.getIntance().isLogin = true;
                                                // Posted as sticky, so subscribers that register
                                                // after this point still receive it.
                                                EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));
                                                backToMainActivity();
                                            } else {
                                                getActivity().finish();
                                            }
                                        }
                                    }, (BaseActivity) getActivity(), null);
                        }
                    });
                }

                @Override
                public void onBillError(final int errcode, final String errmessage, Object extra) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error code 510 shows a box that finishes the activity on OK; any
                            // other error only shows a toast, leaving the form open.
                            if (errcode == 510) {
                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
                                    @Override
                                    public void onClickOK() {
                                        getActivity().finish();
                                    }
                                }, (BaseActivity) getActivity(), null);
                            } else {
                                Toast.makeText((BaseActivity) getActivity(), errmessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }, null, "注冊中");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
        }

    }

    /**
     * Passes the main activity's class name to GciActivityManager.finishAll.
     */
    private void backToMainActivity() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("com.alnevex.xm.cartrain.ui.MainActivity");
        GciActivityManager.getInstance().finishAll(arrayList);
    }

    /**
     * With all permissions granted, the target slot is recorded first, then the camera (code 10)
     * or gallery (any other code) starts. Otherwise permissions are only requested, and
     * mTargetView is not changed here.
     */
    private void checkPermission(Context context, String[] permissions, String message, int callbackCode, ImageView targetView) {
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            mTargetView = targetView;
            if (callbackCode == 10) {
                startTakePhoto();
            } else {
                startImagePick();
            }
        } else {
            PermissionDispatcher.requestPermissions(context, message, callbackCode, permissions);
        }
    }

    /**
     * The dialog is built every time but only shown while the fragment is not being removed; it is
     * returned either way.
     */
    private BottomCirTraDialog showSelectDialog(BottomCirTraDialog.SelectDialogListener listener, List<String> popwindowsTitles) {
        BottomCirTraDialog bottomCirTraDialog = new BottomCirTraDialog(getActivity(),
                R.style.transparentFrameWindowStyle, listener, popwindowsTitles);
        if (!isRemoving()) {
            bottomCirTraDialog.show();
        }
        return bottomCirTraDialog;
    }

    /**
     * Opens PhotoShowActivity with the local file path under the path extra.
     */
    private void forwardtoLook(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoShowActivity.class);
        intent.putExtra("path", url);
        startActivity(intent);
    }

    /**
     * Restores the placeholder image, hides the delete button and clears the model, so the slot
     * returns to pick mode.
     */
    private void resetHeadArea() {
        mDataBinding.ivHead.setImageResource(R.mipmap.coach_identify_default_bg);
        mDataBinding.ivHeadDelete.setVisibility(View.INVISIBLE);
        mHeadPicModel.resetData();
    }

    /**
     * Shows the delete button, removes the background and loads the model's path into the slot
     * with Glide.
     */
    private void setHeadArea() {
        mDataBinding.ivHeadDelete.setVisibility(View.VISIBLE);
        mDataBinding.ivHead.setBackground(null);
        RequestOptions options = new RequestOptions();
        Glide.with(getActivity()).load(mHeadPicModel.path)
                .apply(options).into(mDataBinding.ivHead);
    }

    /**
     * Requests a new captcha. The response is skipped if the fragment is being removed; otherwise
     * it is converted to ResponseSMSCodeImg through a JSON round trip and its PicUrl is loaded on
     * the UI thread. Failures are shown as a toast.
     */
    private void getSMSCodeImg() {
        UserControllerNew.getInstance().doHttpTask("ImgCode", new Object(), (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object extra) {
                if (isRemoving()) return;
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseSMSCodeImg.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestOptions options = new RequestOptions()
                                .centerInside().placeholder(R.color.gray)
                                .priority(Priority.HIGH);
                        Glide.with(getActivity()).load(responseSMSCodeImg.PicUrl)
                                .apply(options).into(mDataBinding.ivSMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int i, final String s, Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, null, null);
    }

    private void startTakePhoto() {
        String savePath = "";
        // The save directory is only set when external storage is mounted; an empty path
        // afterwards means no photo can be saved.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            FileUtil.createFileDirectorys(savePath);
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载",
                    (BaseActivity) getActivity());
            return;
        }
        // The file name embeds a second-resolution yyyyMMddHHmmss timestamp, so two shots within
        // one second share a name.
        String filename = "xmzx_" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jpg";// 照片命名
        origUriFile = new File(savePath, filename);// 创建File
        Uri origUri;
        // Below API 24, a plain file URI is handed to the camera. From API 24 on, a FileProvider
        // content URI is used, since exposing file URIs to other apps throws there.
        if (Build.VERSION.SDK_INT < 24) {
            origUri = Uri.fromFile(origUriFile);
        } else {
            origUri = FileProvider.getUriForFile((BaseActivity) getActivity(), this.getActivity().getString(R.string.app_provider_file_name), origUriFile);
        }
        // 调用照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to origUriFile, so the result intent is not needed
        // for its path.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    // 相册选择照片
    private void startImagePick() {
        // Makes sure the crop output directory exists before any crop can write into it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = FILE_SAVEPATH;
            FileUtil.createFileDirectorys(dir);
            File orgDir = new File(dir);
            if (!orgDir.exists()) {
                orgDir.mkdirs();
            }
        }
        // Below API 19, ACTION_GET_CONTENT is used; otherwise ACTION_PICK on external images. Both
        // report back under the same gallery request code.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYCROP);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYCROP);
        }
    }


    /**
     * Only successful results are handled. A camera shot or a gallery pick goes to CropActivity
     * first, and the crop result then goes to showPic, which shows and encodes the cropped file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BY_SDCARD:
                    showPic();
                    break;
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    // Each crop gets a new timestamped file under FILE_SAVEPATH; showPic reads the
                    // same field afterwards.
                    mCurPicPath = FILE_SAVEPATH + "xmzx_crop_" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date())
                            + ".jpg";
                    Intent cameraImageintent = new Intent(getActivity(), CropActivity.class);
                    // Uses origUriFile from startTakePhoto, or the path restored after recreation.
                    cameraImageintent.putExtra("pic_path_key", origUriFile.getPath());
                    cameraImageintent.putExtra("crop_return_path_Key", mCurPicPath);
                    cameraImageintent.putExtra("CROP_X_Ratio_KEY", xRatio);
                    cameraImageintent.putExtra("CROP_Y_Ratio_KEY", yRatio);
                    startActivityForResult(cameraImageintent,
                            REQUEST_CODE_CROP_RESULT);
                    break;
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    // A gallery result without a data URI is ignored, leaving the slot unchanged.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    mCurPicPath = FILE_SAVEPATH + "xmzx_crop_" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date())
                            + ".jpg";

                    Intent cropCameraImageintent = new Intent(getActivity(), CropActivity.class);
                    // The picked content URI is turned into a file path for CropActivity by
                    // FileUtil.getFilePath.
                    cropCameraImageintent.putExtra("pic_path_key",
                            FileUtil.getFilePath(getActivity(), data.getData()));
                    cropCameraImageintent.putExtra("crop_return_path_Key", mCurPicPath);
                    cropCameraImageintent.putExtra("CROP_X_Ratio_KEY", xRatio);
                    cropCameraImageintent.putExtra("CROP_Y_Ratio_KEY", yRatio);
                    startActivityForResult(cropCameraImageintent, REQUEST_CODE_CROP_RESULT);
                    break;
                case REQUEST_CODE_CROP_RESULT:
                    showPic();
                    break;
            }

        }
    }

    /**
     * Same as the head area, for the ID-card front slot.
     */
    private void setFrontArea() {
        mDataBinding.ivFrontDelete.setVisibility(View.VISIBLE);
        mDataBinding.ivFrontPic.setBackground(null);
        RequestOptions options = new RequestOptions();
        Glide.with(getActivity()).load(mFrontPicModel.path)
                .apply(options).into(mDataBinding.ivFrontPic);
    }

    /**
     * Same reset as the head slot, with the front placeholder image.
     */
    private void resetFrontArea() {
        mDataBinding.ivFrontPic.setImageResource(R.mipmap.identify_card_front_default_bg);
        mDataBinding.ivFrontDelete.setVisibility(View.INVISIBLE);
        mFrontPicModel.resetData();
    }

    /**
     * Same as the head area, for the ID-card back slot.
     */
    private void setBackArea() {
        mDataBinding.ivBackDelete.setVisibility(View.VISIBLE);
        mDataBinding.ivBackPic.setBackground(null);
        RequestOptions options = new RequestOptions();
        Glide.with(getActivity()).load(mBackPicModel.path)
                .apply(options).into(mDataBinding.ivBackPic);
    }

    /**
     * Same reset, with the back placeholder image.
     */
    private void resetBackArea() {
        mDataBinding.ivBackPic.setImageResource(R.mipmap.identify_card_back_default_bg);
        mDataBinding.ivBackDelete.setVisibility(View.INVISIBLE);
        mBackPicModel.resetData();
    }

    /**
     * getPicUploadType has to run first, because it picks mTempPicModel from mTargetView. The
     * chosen model gets the crop path and type, the slot is drawn, and encoding runs on a new
     * thread.
     */
    private void showPic() {
        int type = getPicUploadType();
        mTempPicModel.path = mCurPicPath;
        mTempPicModel.type = type;
        // Type 0 is the ID front, 1 the ID back and 4 the head photo; the same number is stored in
        // the model.
        switch (type) {
            case 0:
                setFrontArea();
                break;
            case 1:
                setBackArea();
                break;
            case 4:
                setHeadArea();
                break;
        }
        // The model and path are copied into finals, so the thread writes into this slot even if
        // mTempPicModel or mCurPicPath change before it finishes.
        final PicUploadModel picModel = mTempPicModel;
        final String picPath = picModel.path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                picModel.picBase64 = picToBase64(picPath);
            }
        }).start();
    }


    /**
     * Synchronized because mBase64Bitmap is shared, so overlapping encodes run one at a time. The
     * image is decoded through ImageUtils with 3000 by 3000 limits and compressed to JPEG at
     * quality 80. The method returns its Base64 text, or an empty string when no bitmap is
     * available, which submission treats as a missing photo.
     */
    private synchronized String picToBase64(String path) {
        if (!TextUtils.isEmpty(path)) {
            mBase64Bitmap = ImageUtils.getBitmapByPath(path, 3000, 3000);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", (BaseActivity) getActivity());
        }
        if (mBase64Bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mBase64Bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            // The bitmap is recycled as soon as its JPEG bytes are in the stream, since only those
            // bytes are needed.
            mBase64Bitmap.recycle();
            mBase64Bitmap = null;
            String string = Base64.encode(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return string;
        }
        return "";
    }


    /**
     * Maps the target slot to its model and type number. Any view other than the two ID-card
     * views, null included, counts as the head photo.
     */
    public int getPicUploadType() {
        if (mTargetView == mDataBinding.ivFrontPic) {
            mTempPicModel = mFrontPicModel;
            return 0;
        } else if (mTargetView == mDataBinding.ivBackPic) {
            mTempPicModel = mBackPicModel;
            return 1;
        } else {
            mTempPicModel = mHeadPicModel;
            return 4;
        }
    }

    /**
     * The binding reference is dropped when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDataBinding = null;
    }
}
