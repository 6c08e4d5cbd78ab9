/*
 * Runs a registration form for one user. It collects a name, phone number, ID number and business
 * licence number, lets the user pick a school and then an optional branch from lists fetched from
 * the server, and captures the front and back of an ID card. Each ID photo goes through the camera
 * or gallery, then CropActivity, then a background Base64 encoding into a PicUploadModel. An image
 * captcha must be loaded before an SMS code can be requested. doRegisterRequest checks every field
 * in a fixed order, encrypts the ID number and SMS code with a key taken from the phone number,
 * and on success stores the returned user as the logged-in user. Fields such as mTargetView,
 * mCurPicPath, xRatio and yRatio carry one photo selection across several onActivityResult round
 * trips, so only one photo flow can be in progress at a time.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.Manifest;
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
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.databinding.FragmentSchoolRegristBinding;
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

public class CropRegisterFragment extends MyBaseFragment {
    private FragmentSchoolRegristBinding mDataBinding;

    /**
     * Folder that receives cropped images. It is built once when the class loads, from the
     * external storage root. startImagePick creates it, and both the gallery and camera branches
     * of onActivityResult name their crop output inside it.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zbxc/Regrist/";


    //图片验证码返回报文
    private ResponseSMSCodeImg responseSMSCodeImg;

    /**
     * Size of the agreement checkbox icon in pixels. It stays 0 until the first tap, which fills
     * it from R.dimen.px43 because resources are only reachable once the fragment is attached.
     */
    private int selectDrawbleWith;

    private int selectDrawbleHeight;

    //是否选择了协议和隐私条款 true为已选
    private boolean isSelect = false;

    //姓名之类的修改的Dialog
    private InputEditDialog mInputEditDialog;

    //身份证正面
    private PicUploadModel mFrontPicModel = new PicUploadModel();

    //当前选中的picUploadModel
    private PicUploadModel mTempPicModel;

    //当前操作的目标ImageView 依据它判断是身份证前还是后
    private ImageView mTargetView;

    //身份证反面
    private PicUploadModel mBackPicModel = new PicUploadModel();

    //底部Pop选择条目
    private List<String> popwindowsTitles = Arrays.asList("拍照", "相册");

    //选择的图片最新生成对象路径
    private String mCurPicPath;

    /**
     * Bitmap being encoded by picToBase64. It is recycled and set back to null after each
     * encoding, so a later call whose path is empty finds null and returns an empty string.
     */
    private Bitmap mBase64Bitmap;

    //相册或拍照
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    /**
     * Camera and gallery results never fill a photo slot directly. Each one launches CropActivity,
     * and only the REQUEST_CODE_CROP_RESULT result reaches showPic.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CODE_GETIMAGE_BY_SDCARD = 0;
    private final int REQUEST_CODE_CROP_RESULT = 4;
    /**
     * Full-size camera output file. Its path is written to the saved state so that the camera
     * result can still be cropped if the fragment is recreated while the camera app is in front.
     */
    private File origUriFile;

    /**
     * Crop aspect ratio passed to CropActivity as CROP_X_Ratio_KEY and CROP_Y_Ratio_KEY. Both
     * photo tap handlers set it to 4:3 before opening the picker, so the 2:3 start values only
     * last until the first photo tap.
     */
    public int xRatio = 2;
    public int yRatio = 3;


    //用户点击选择的驾校
    private CropRegristModel mTempCropModel;
    //用户点击选择的驾校分部
    private CropRegristModel mTempCropBranchModel;

    /**
     * Each adapter is created on the first popup and wraps the same list instance every time. That
     * list is only ever refilled with clear and addAll, so a reused adapter sees fresh server
     * data.
     */
    private CropListRegristAdapter mCropListAdapter;
    private CropListRegristAdapter mCropBranchListAdapter;

    //驾校列表
    private ArrayList<CropRegristModel> mCropList = new ArrayList<>();
    //驾校分部列表
    private ArrayList<CropRegristModel> mCropBranchList = new ArrayList<>();


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is saved. All other form state, including the chosen photo
        // slot and mCurPicPath, is not part of the saved Bundle.
        if (origUriFile != null) {
            outState.putString("origUriFile", origUriFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent and attachToRoot false; the framework attaches the returned root
        // view itself.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_school_regrist, null, false);
        return mDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the camera file saved in onSaveInstanceState, so onActivityResult can read
        // origUriFile after the fragment is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("origUriFile") != null) {
            origUriFile = new File(savedInstanceState.getString("origUriFile"));
        }
        // The captcha image is requested as soon as the view exists, so responseSMSCodeImg is
        // usually set before the user taps the get-code button.
        initCheckTextView();
        getSMSCodeImg();
        initListener();
    }

    private void initCheckTextView() {
        mDataBinding.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sizes are resolved once and then reused. A result of 0 from getDimension
                // would make this run again on the next tap.
                if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
                    selectDrawbleWith = (int) getResources().getDimension(R.dimen.px43);
                    selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px43);
                }
                // Each tap flips the agreement flag that doRegisterRequest requires before it will
                // submit, and swaps the icon to match.
                isSelect = !isSelect;
                Drawable drawable;
                if (isSelect) {
                    drawable = getActivity().getDrawable(R.mipmap.book_success_icon);
                } else {
                    drawable = getActivity().getDrawable(R.drawable.check_unselected_icon);
                }
                mDataBinding.checkedTextView.drawDrawable(drawable, selectDrawbleWith, selectDrawbleHeight, 1);
            }
        });

        // Marks the substrings "用户协议" and "隐私协议" inside the checkbox text as coloured clickable
        // spans. Each span opens a web view with its HtmlManager page, so tapping a link does not
        // toggle the checkbox.
        StringUtils.setTextOnTextView(mDataBinding.checkedTextView,
                mDataBinding.checkedTextView.getText().toString(),
                new StringEditBean("用户协议", Color.parseColor("#3A5CE7"), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ForWardUtils.getToWebView(getActivity(), HtmlManager.yhxy, "用户协议");
                    }
                }),
                new StringEditBean("隐私协议", Color.parseColor("#3A5CE7"), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ForWardUtils.getToWebView(getActivity(), HtmlManager.ysxy, "隐私政策");
                    }
                }));
    }

    private void initListener() {
        mDataBinding.layoutName.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every plain field goes through the shared input dialog. The fourth argument is
                // passed on as the dialog's edit type, and the fifth is its maximum length: 6 for
                // the name, 11 for the phone, 18 for the ID number.
                showInputMsgDialog(mDataBinding.layoutName, "姓名", "请输入内容",
                        1, 6);
            }
        });

        mDataBinding.layoutPhone.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputMsgDialog(mDataBinding.layoutPhone, "手机号码", "请输入内容",
                        2, 11);
            }
        });

        mDataBinding.layoutIdentifyNum.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputMsgDialog(mDataBinding.layoutIdentifyNum, "身份证号码", "请输入内容",
                        3, 18);
            }
        });


        mDataBinding.layoutBusLicense.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The licence field supplies its own listener, because a new licence number
                // invalidates the school and branch already chosen.
                showInputMsgDialog(mDataBinding.layoutBusLicense, "经营许可证号", "请输入内容",
                        0, 30, new InputEditDialog.OnTextSendListener() {
                            @Override
                            public void onTextSure(String nowStr) {
                                // The school and branch are cleared only when the text really
                                // changed. Confirming the same licence again keeps the current
                                // choice but still queries the server.
                                if (!nowStr.equals(mDataBinding.layoutBusLicense.getInputContent())) {
                                    clearCropChoice();
                                }
                                mDataBinding.layoutBusLicense.setInputContent(nowStr);
                                String keyNo = MatchUtils.replaceBlank(mDataBinding.layoutBusLicense.getInputContent());
                                // Type 0 queries schools by licence number with whitespace
                                // removed. The response either fills the school field directly or
                                // opens the picker.
                                doGetCropInfoRequest(0, keyNo);
                            }
                        });
            }
        });

        mDataBinding.layoutCrop.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the school and branch fields need a licence number first, because the
                // school list is keyed by it.
                if (TextUtils.isEmpty(mDataBinding.layoutBusLicense.getInputContent())) {
                    Toast.makeText(getActivity(), "请先填写经营许可证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty list means nothing has been fetched yet, or the last query returned no
                // schools, so the server is asked again rather than showing an empty picker.
                if (mCropList.isEmpty()) {
                    String keyNo = MatchUtils.replaceBlank(mDataBinding.layoutBusLicense.getInputContent());
                    doGetCropInfoRequest(0, keyNo);
                } else {
                    showpCropListChoice();
                }

            }
        });

        mDataBinding.layoutCropBranch.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mDataBinding.layoutBusLicense.getInputContent())) {
                    Toast.makeText(getActivity(), "请先填写经营许可证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Branches hang off a chosen school, so a school must be selected first.
                if (mTempCropModel == null) {
                    Toast.makeText(getActivity(), "请先选择所属驾校", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCropBranchList.isEmpty()) {
                    // Type 2 queries branches using the selected school's Corp_Id.
                    // clearCropBranchChoice empties mCropBranchList whenever the school changes,
                    // which forces this new fetch.
                    String corpId = MatchUtils.replaceBlank(mTempCropModel.Corp_Id);
                    doGetCropBranchInfoRequest(2, corpId);
                } else {
                    showpCropBranchListChoice();
                }
            }
        });

        mDataBinding.ivFrontPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a photo is in the slot, a tap only opens the full-screen viewer. The delete
                // button has to empty the slot before another photo can be picked.
                if (!TextUtils.isEmpty(mFrontPicModel.path)) {
                    forwardtoLook(mFrontPicModel.path);
                } else {
                    // ID card photos are cropped at a 4:3 ratio, and this value is read later in
                    // onActivityResult.
                    xRatio = 4;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Index 0 is the first entry of popwindowsTitles ("拍照"), so it asks
                            // for the camera plus storage permissions with code 10. Any other
                            // index takes the gallery path with code 11.
                            if (i == 0) {
                                checkPermission(getActivity(),
                                        new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE
                                        },
                                        null,
                                        10,
                                        mDataBinding.ivFrontPic);
                            } else {
                                checkPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        null,
                                        11,
                                        mDataBinding.ivFrontPic);
                            }
                        }
                    }, popwindowsTitles);
                }
            }
        });

        mDataBinding.ivBackPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mBackPicModel.path)) {
                    forwardtoLook(mBackPicModel.path);
                } else {
                    xRatio = 4;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                checkPermission(getActivity(),
                                        new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE
                                        },
                                        null,
                                        10,
                                        mDataBinding.ivBackPic);
                            } else {
                                checkPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        null,
                                        11,
                                        mDataBinding.ivBackPic);
                            }
                        }
                    }, popwindowsTitles);
                }
            }
        });

        // Deleting clears both the preview and the model data, so the next tap on the picture
        // opens the picker again.
        mDataBinding.ivFrontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFrontArea();
            }
        });

        mDataBinding.ivBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBackArea();
            }
        });

        mDataBinding.ivSMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSMSCodeImg();
            }
        });

        mDataBinding.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS request needs the captcha's PicId. Without a captcha response, a new
                // captcha is fetched and nothing is sent.
                if (responseSMSCodeImg == null) {
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", (BaseActivity) getActivity());
                    getSMSCodeImg();
                    return;
                }

                // UnitSms is given the phone text and the get-code button and performs the send
                // through UserController.
                UnitSms mUnitSms = new UnitSms(mDataBinding.layoutPhone.getInputContent(), mDataBinding.tvGetCode);
                SendGetSMSCode sendGetSMSCodeModel = new SendGetSMSCode();
                // The request carries the phone number as UserId, the captcha text with whitespace
                // removed, and the PicId of the captcha that was shown, so the server can check
                // that code against that image.
                sendGetSMSCodeModel.Source = 0;
                sendGetSMSCodeModel.UserId = mDataBinding.layoutPhone.getInputContent();
                sendGetSMSCodeModel.Code = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
                sendGetSMSCodeModel.PicId = responseSMSCodeImg.PicId;
                mUnitSms.sendSms(UserController.getInstance(), "YCZCRegSMS", sendGetSMSCodeModel, new UnitSms.OnSendSmsListener() {
                    @Override
                    public boolean onPreCheck() {
                        if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhone.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", (BaseActivity) getActivity());
                            return true;
                        } else if (TextUtils.isEmpty(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入图片验证码", (BaseActivity) getActivity());
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public boolean onSendError(int errcode, String message) {
                        // The error callback may run off the main thread, so the new captcha load
                        // and the message box are posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSMSCodeImg();
                                GciDialogManager.getInstance().showMessageBox("提示", message, true, null, (BaseActivity) getActivity(), "确定");
                            }
                        });

                        // Returns true after handling the error here, with the captcha image
                        // already refreshed.
                        return true;
                    }
                });
            }
        });

        mDataBinding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegisterRequest();
            }
        });
    }

    private void showInputMsgDialog(RegristLabelInputLayout regristLabelInputLayout,
                                    String title, String hint, int editType, int maxLength) {
        showInputMsgDialog(regristLabelInputLayout, title, hint, editType, maxLength, null);
    }

    private void showInputMsgDialog(RegristLabelInputLayout regristLabelInputLayout,
                                    final String title, String hint, int editType, int maxLength, InputEditDialog.OnTextSendListener onTextSendListener) {
        // One dialog instance is reused for every field. Later calls only rebind it to the new
        // target layout, title, hint, edit type and length.
        if (mInputEditDialog == null) {
            mInputEditDialog = new InputEditDialog(getActivity(), title, hint, editType, maxLength, regristLabelInputLayout);
        } else {
            mInputEditDialog.setRegristLabelInputLayout(regristLabelInputLayout, title, hint, editType, maxLength);
        }

        // The listener is reset on every call. Without this, the licence field's listener would
        // stay on the shared dialog and run for whichever field is edited next.
        if (onTextSendListener != null) {
            mInputEditDialog.setmOnTextSendListener(onTextSendListener);
        } else {
            // The default listener just writes the confirmed text into the field that opened the
            // dialog.
            mInputEditDialog.setmOnTextSendListener(new InputEditDialog.OnTextSendListener() {
                @Override
                public void onTextSure(String inputEditText) {
                    regristLabelInputLayout.setInputContent(inputEditText);
                }
            });
        }

        // The two code fields are typed into directly, so their focus is cleared before the dialog
        // takes the keyboard.
        mDataBinding.layoutRegisterSmscode.clearFocus();
        mDataBinding.layoutRegisterSMSCodeImgCode.clearFocus();

        // Requests the soft keyboard as soon as the dialog window appears.
        mInputEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mInputEditDialog.show();
    }

    /**
     * The resultCode doubles as the action code: 10 starts the camera and anything else starts the
     * gallery. The same code is passed to the permission request.
     */
    private void checkPermission(Context context, String[] permissions, String message, int resultCode, ImageView imageView) {
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            // mTargetView is set only when the permissions are already granted. It decides which
            // ID slot the finished crop fills, through getPicUploadType.
            mTargetView = imageView;
            if (resultCode == 10) {
                startTakePhoto();
            } else {
                startImagePick();
            }
        } else {
            // When permissions are missing, only the request is issued, and this method neither
            // starts the image flow nor changes mTargetView.
            PermissionDispatcher.requestPermissions(context, message, resultCode, permissions);
        }
    }

    private void startTakePhoto() {

        File file;

        String path = "";
        // path stays empty unless external storage is mounted, and the empty path triggers the
        // toast and early return below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            FileUtil.createFileDirectorys(path);
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (TextUtils.isEmpty(path)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载", (BaseActivity) getActivity());
            return;
        }
        // Files are named "xmzx_" plus a 14-digit yyyyMMddHHmmss timestamp. Two shots in the same
        // second would get the same name.
        SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = "xmzx_" + myFmt1.format(new Date()) + ".jpg";

        origUriFile = new File(path, fileName);// 原图的储存路径
        Uri uri;

        // Before Android N a plain file Uri is handed to the camera. From N on, exposing a file
        // Uri to another app throws, so a FileProvider content Uri with the app's provider
        // authority is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(origUriFile);
        } else {
            uri = FileProvider.getUriForFile((BaseActivity) getActivity(), getActivity().getString(R.string.app_provider_file_name), origUriFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size photo into origUriFile. That is why
        // the camera result branch reads the file instead of the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    private void startImagePick() {
        // The crop output folder is created before the gallery opens, because the crop launched
        // from onActivityResult writes into FILE_SAVEPATH.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = FILE_SAVEPATH;
            FileUtil.createFileDirectorys(path);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        Intent intent;
        // Below API 19 the generic ACTION_GET_CONTENT chooser is used; otherwise ACTION_PICK on
        // the external MediaStore images. Both report back under REQUEST_CODE_GETIMAGE_BYCROP.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYCROP);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYCROP);
        }
    }

    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener selectDialogListener, List<String> popwindowsTitles) {
        BottomCirTraDialog selectPhotoDialog = new BottomCirTraDialog(getActivity(),
                R.style.transparentFrameWindowStyle, selectDialogListener, popwindowsTitles);
        // The dialog is still built and returned, but it is not shown while the fragment is being
        // removed.
        if (!isRemoving()) {
            selectPhotoDialog.show();
        }
        return selectPhotoDialog;
    }

    private void forwardtoLook(String path) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoShowActivity.class);
        // PhotoShowActivity receives the local file path of the cropped image under the "path"
        // extra.
        intent.putExtra("path", path);
        startActivity(intent);
    }

    private void getSMSCodeImg() {
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(), (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object o, Object o2) {
                // A late response for a fragment that is being removed is dropped before any state
                // or view is touched.
                if (isRemoving()) {
                    return;
                }
                // The generic response object is serialised to JSON and parsed back to turn it
                // into a typed ResponseSMSCodeImg. This replaces the previous captcha, including
                // its PicId.
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(o), ResponseSMSCodeImg.class);
                // Glide must be called on the UI thread, so the image load is posted there. The
                // gray placeholder shows until PicUrl has loaded.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestOptions options = new RequestOptions()
                                .centerInside()//与ImageView属性ScaleType中的CENTER_INSIDE属性相似
                                .placeholder(R.color.gray)
                                .priority(Priority.HIGH);//优先级

                        Glide.with(getActivity())
                                .load(responseSMSCodeImg.PicUrl)
                                .apply(options)
                                .into(mDataBinding.ivSMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int i, String s, Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, null, null);
    }

    public void doGetCropInfoRequest(int type, String keyNo) {
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            SendRegisterConditionModel sendRegisterConditionModel = new SendRegisterConditionModel();
            sendRegisterConditionModel.Type = type;
            sendRegisterConditionModel.Key_No = keyNo;

            // The TypeToken supplies the generic list type so the controller can parse the JSON
            // array into CropRegristModel items.
            Type listType = new TypeToken<ArrayList<CropRegristModel>>() {
            }.getType();

            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpList", sendRegisterConditionModel, (BaseActivity) getActivity(), new OnHttpResponse<List<CropRegristModel>>() {
                @Override
                public void res(List<CropRegristModel> cropRegristModels, Object o) {
                    // A null response leaves mCropList and the current selection untouched.
                    if (cropRegristModels != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCropList.clear();
                                mCropList.addAll(cropRegristModels);
                                // A single school is selected and displayed automatically. Two or
                                // more open the picker. An empty result leaves the list empty, so
                                // the next tap on the school field queries again.
                                if (mCropList.size() == 1) {
                                    mTempCropModel = mCropList.get(0);
                                    mDataBinding.layoutCrop.setInputContent(mCropList.get(0).Corp_Name);
                                } else if (mCropList.size() > 1) {
                                    showpCropListChoice();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillError(int i, String s, Object o) {
                    GciDialogManager.getInstance().showTextToast(s, (BaseActivity) getActivity());
                }
            }, listType, "");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    public void doGetCropBranchInfoRequest(int type, String keyNo) {
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            SendRegisterConditionModel sendRegisterConditionModel = new SendRegisterConditionModel();
            sendRegisterConditionModel.Type = type;
            sendRegisterConditionModel.Key_No = keyNo;

            // Branches come from the same GetCorpList endpoint as schools; only the Type and
            // Key_No sent differ.
            Type listType = new TypeToken<ArrayList<CropRegristModel>>() {
            }.getType();

            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpList", sendRegisterConditionModel, (BaseActivity) getActivity(), new OnHttpResponse<List<CropRegristModel>>() {
                @Override
                public void res(List<CropRegristModel> cropRegristModels, Object o) {
                    if (cropRegristModels != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCropBranchList.clear();
                                mCropBranchList.addAll(cropRegristModels);
                                // One branch is auto-selected and more than one opens the picker.
                                // Both cases re-enable the field in case an earlier school had no
                                // branches.
                                if (mCropBranchList.size() == 1) {
                                    mDataBinding.layoutCropBranch.setEditTextClickEnable(true);
                                    mTempCropBranchModel = mCropBranchList.get(0);
                                    mDataBinding.layoutCropBranch.setInputContent(mCropBranchList.get(0).Corp_Name);
                                } else if (mCropBranchList.size() > 1) {
                                    mDataBinding.layoutCropBranch.setEditTextClickEnable(true);
                                    showpCropBranchListChoice();
                                } else {
                                    // With no branches, the selection is dropped and the field is
                                    // disabled, so the branch is left out of the registration
                                    // request.
                                    mTempCropBranchModel = null;
                                    mDataBinding.layoutCropBranch.setEditTextClickEnable(false);
                                }
                            }
                        });

                    }
                }

                @Override
                public void onBillError(int i, String s, Object o) {
                    GciDialogManager.getInstance().showTextToast(s, (BaseActivity) getActivity());
                }
            }, listType, "");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    private void showpCropListChoice() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_pop_choice, null);
        // Dims the host window to half opacity while the popup is open. The dismiss listener and
        // the close button both restore it to 1.
        backgroundAlpha(0.5f);
        int leftMargin = 0, bottomMargin = 0;
        int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics metric = getResources().getDisplayMetrics();

        // The popup is two thirds of the screen height; for example, a height of 1920 pixels gives
        // 1920 * 2 / 3 = 1280.
        int height = metric.heightPixels * 2 / 3;

        PopupWindow popwindow = new PopupWindow(contentView,
                popupWidth, height);

        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);

        //设置PopupWindow进入和退出动画
        popwindow.setAnimationStyle(R.style.AnimationFade);
        View rootview = getActivity().getWindow().getDecorView();
        popwindow.showAtLocation(rootview, Gravity.BOTTOM,
                leftMargin, bottomMargin);

        // Every way of closing the popup runs this listener: submit, close, outside tap or back.
        // It calls saveDataWhenDiss on the adapter and restores the window alpha.
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCropListAdapter.saveDataWhenDiss();
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        TextView tvSubmit = (TextView) contentView.findViewById(R.id.tvSubmit);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        // Marks the entry whose Corp_Id matches the current choice as both selected and
        // save-selected, so the picker opens with the current school checked.
        if (mTempCropModel != null) {
            for (int i = 0; i < mCropList.size(); i++) {
                CropRegristModel crop = mCropList.get(i);
                if (crop.Corp_Id.equals(mTempCropModel.Corp_Id)) {
                    crop.isSelected = true;
                    crop.isSaveSelected = true;
                }
            }
        }

        // The adapter is created only once, and the new ListView from each fresh inflate is
        // attached to it again.
        if (mCropListAdapter == null) {
            mCropListAdapter = new CropListRegristAdapter(getActivity(), mCropList);
        }
        listView.setAdapter(mCropListAdapter);
        // A tap only calls changeState on the adapter. mTempCropModel is not updated until submit.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((CropListRegristAdapter) adapterView.getAdapter()).changeState(i);
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit commits the adapter's state and reads the chosen model back. If
                // getSelectedModel returns null, mTempCropModel becomes null while the school
                // field keeps its old text.
                mCropListAdapter.saveSelected();
                mTempCropModel = mCropListAdapter.getSelectedModel();
                if (mTempCropModel != null) {
                    String lastUserInputContent = mDataBinding.layoutCrop.getInputContent();
                    // Choosing a different school name clears the branch and its cached list, so
                    // the next branch tap fetches branches for the new school.
                    if (!mTempCropModel.Corp_Name.equals(lastUserInputContent)) {
                        clearCropBranchChoice();
                    }
                    mDataBinding.layoutCrop.setInputContent(mTempCropModel.Corp_Name);
                }
                popwindow.dismiss();
            }
        });
        tvTitle.setText("请选择驾校");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Clears the school and, in turn, the branch; the licence tap handler calls it when the
     * licence number changes.
     */
    private void clearCropChoice() {
        mDataBinding.layoutCrop.setInputContent("");
        mTempCropModel = null;
        clearCropBranchChoice();
    }

    private void clearCropBranchChoice() {
        // Re-enables the branch field, which the branch query disables when a school has no
        // branches.
        mDataBinding.layoutCropBranch.setEditTextClickEnable(true);
        mDataBinding.layoutCropBranch.setInputContent("");
        mTempCropBranchModel = null;
        // 分部列表属于之前的驾校，需重新获取
        mCropBranchList.clear();
    }

    private void showpCropBranchListChoice() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_pop_choice, null);
        backgroundAlpha(0.5f);
        int leftMargin = 0, bottomMargin = 0;
        int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;

        DisplayMetrics metric = getResources().getDisplayMetrics();
        int height = metric.heightPixels * 2 / 3;

        PopupWindow popwindow = new PopupWindow(contentView,
                popupWidth, height);

        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);

        //设置PopupWindow进入和退出动画
        popwindow.setAnimationStyle(R.style.AnimationFade);
        View rootview = getActivity().getWindow().getDecorView();
        popwindow.showAtLocation(rootview, Gravity.BOTTOM,
                leftMargin, bottomMargin);

        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCropBranchListAdapter.saveDataWhenDiss();
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        TextView tvSubmit = (TextView) contentView.findViewById(R.id.tvSubmit);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        if (mTempCropBranchModel != null) {
            for (int i = 0; i < mCropBranchList.size(); i++) {
                CropRegristModel crop = mCropBranchList.get(i);
                if (crop.Corp_Id.equals(mTempCropBranchModel.Corp_Id)) {
                    crop.isSelected = true;
                    crop.isSaveSelected = true;
                }
            }
        }
        if (mCropBranchListAdapter == null) {
            mCropBranchListAdapter = new CropListRegristAdapter(getActivity(), mCropBranchList);
        }
        listView.setAdapter(mCropBranchListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((CropListRegristAdapter) adapterView.getAdapter()).changeState(i);
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropBranchListAdapter.saveSelected();
                mTempCropBranchModel = mCropBranchListAdapter.getSelectedModel();
                if (mTempCropBranchModel != null) {
                    mDataBinding.layoutCropBranch.setInputContent(mTempCropBranchModel.Corp_Name);
                }
                popwindow.dismiss();
            }
        });
        tvTitle.setText("请选择驾校分部");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        // Adds FLAG_DIM_BEHIND on every call, including when the alpha is restored to 1.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void doRegisterRequest() {
        // Every value except the raw phone check below has whitespace removed first, so spaces
        // typed inside a field do not count as content.
        String realName = MatchUtils.replaceBlank(mDataBinding.layoutName.getInputContent());
        String phone = MatchUtils.replaceBlank(mDataBinding.layoutPhone.getInputContent());
        String identifyNum = MatchUtils.replaceBlank(mDataBinding.layoutIdentifyNum.getInputContent());
        String preSmsCode = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
        String postSmsCode = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSmscode.getInputContent());
        String businessNumber = MatchUtils.replaceBlank(mDataBinding.layoutBusLicense.getInputContent());
        String res = MatchUtils.replaceBlank(mDataBinding.layoutCrop.getInputContent());

        // Fields are checked in order: name, phone, ID number, licence, school, captcha, SMS code,
        // then the two photos and the agreement. The first failure shows the field's error tip and
        // a toast and stops. Each passing field hides its tip.
        if (TextUtils.isEmpty(realName)) {
            mDataBinding.layoutName.showErrorTip();
            Toast.makeText(getActivity(), "请输入你的名字", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutName.hideErrorTip();
        }

        if (TextUtils.isEmpty(phone)) {
            mDataBinding.layoutPhone.showErrorTip();
            Toast.makeText(getActivity(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhone.getInputContent())) {
            mDataBinding.layoutPhone.showErrorTip();
            Toast.makeText(getActivity(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutPhone.hideErrorTip();
        }

        if (TextUtils.isEmpty(identifyNum)) {
            mDataBinding.layoutIdentifyNum.showErrorTip();
            Toast.makeText(getActivity(), "请输入证件号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutIdentifyNum.hideErrorTip();
        }

        if (TextUtils.isEmpty(businessNumber)) {
            mDataBinding.layoutBusLicense.showErrorTip();
            Toast.makeText(getActivity(), "请输入经营许可证号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutBusLicense.hideErrorTip();
        }

        // The school check reads the displayed school text, not mTempCropModel; CorpId is sent
        // below only when the model is set.
        if (TextUtils.isEmpty(res)) {
            mDataBinding.layoutCrop.showErrorTip();
            Toast.makeText(getActivity(), "请选择驾校", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutCrop.hideErrorTip();
        }

        if (TextUtils.isEmpty(preSmsCode)) {
            mDataBinding.layoutRegisterSMSCodeImgCode.showErrorTip();
            Toast.makeText(getActivity(), "请输入图片验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutRegisterSMSCodeImgCode.hideErrorTip();
        }

        if (TextUtils.isEmpty(postSmsCode)) {
            mDataBinding.layoutRegisterSmscode.showErrorTip();
            Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutRegisterSmscode.hideErrorTip();
        }

        // The photo check reads picBase64, which the background thread in showPic fills. A submit
        // made before encoding finishes is rejected as a missing photo.
        if (TextUtils.isEmpty(mFrontPicModel.picBase64)) {
            Toast.makeText(getActivity(), "请上传身份证人像页照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mBackPicModel.picBase64)) {
            Toast.makeText(getActivity(), "请上传身份证国徽页照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(identifyNum)) {
            mDataBinding.layoutIdentifyNum.showErrorTip();
            Toast.makeText(getActivity(), "请输入正确的法人身份证号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutIdentifyNum.hideErrorTip();
        }


        // isSelect is toggled by the checkbox set up in initCheckTextView.
        if (!isSelect) {
            Toast.makeText(getActivity(), "请勾选已阅读并同意", Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            // The encryption key is the first eight characters of the whitespace-stripped phone
            // number; for an 11-digit number, that is its first eight digits.
            String key = phone.substring(0, 8);

            SendUserRegisterModel sendUserRegisterModel = new SendUserRegisterModel();
            sendUserRegisterModel.UserType = 2;
            sendUserRegisterModel.UserName = realName;
            sendUserRegisterModel.UserId = phone;
            // Only the ID number and the SMS code are DES-encrypted, and the server must rebuild
            // the same key from UserId to read them. The name, phone and licence number are sent
            // as plain text.
            sendUserRegisterModel.CardID = Des.encrypt(identifyNum, key);
            sendUserRegisterModel.SMSCode = Des.encrypt(postSmsCode, key);
            if (mTempCropModel != null) {
                sendUserRegisterModel.CorpId = mTempCropModel.Corp_Id;
            }
            // The branch is optional: it is sent only when one was chosen or auto-selected, and
            // otherwise CorpBranch_Id is left unset.
            if (mTempCropBranchModel != null) {
                sendUserRegisterModel.CorpBranch_Id = mTempCropBranchModel.Corp_Id;
            }
            sendUserRegisterModel.IdCardPic = mFrontPicModel.picBase64;
            sendUserRegisterModel.IdCardReversePic = mBackPicModel.picBase64;
            sendUserRegisterModel.BusinessNo = businessNumber;
            sendUserRegisterModel.OperType = 0;
            sendUserRegisterModel.OperVer = Build.VERSION.RELEASE;
            sendUserRegisterModel.OperInfo = "";
            sendUserRegisterModel.ApplicationVer = CommonTool.getCurrVer(getActivity());

            String appName = "训美在线" + CommonTool.getCurrVer(getActivity());
            sendUserRegisterModel.ApplicationInfo = appName;
            sendUserRegisterModel.AppId = JPSharePreference.getInstance(getActivity()).getAppId();
            UserController.getInstance().doHttpTask("ZBuserRegister", sendUserRegisterModel, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
                @Override
                public void res(final Object o, Object o2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The message box tells the user that the initial password is the last
                            // four digits of the phone number plus "Ry". The OK handler is the
                            // only place where the result is acted on.
                            GciDialogManager.getInstance().showMessageBox("提示", "初始登录密码为 手机号后4位+Ry ,请完成注册后自行登录修改", false, new OnMessageBoxClickListener() {
                                @Override
                                public void onClickOK() {
                                    // A non-null response is parsed as the logged-in user. Its
                                    // UserId, the first-run flag and flag 1 are stored, and the
                                    // global login flag is set.
                                    if (o != null) {
                                        GroupVarManager.getIntance().loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(o), ResponseLoginNew.class);
                                        JPSharePreference.getInstance(getActivity()).setUserId(GroupVarManager.getIntance().loginuser.UserId);
                                        JPSharePreference.getInstance(getActivity()).SetIsFirst(false);
                                        JPSharePreference.getInstance(getActivity()).SetFlag(1);
                                        GroupVarManager.getIntance().isLogin = true;
                                        // Sticky, so a subscriber that registers after this point
                                        // still receives the event.
                                        EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));
                                        backToMainActivity();
                                    } else {
                                        // A successful response with no user body only closes the
                                        // host activity, with no login.
                                        getActivity().finish();
                                    }
                                }
                            }, (BaseActivity) getActivity(), null);

                        }
                    });
                }

                @Override
                public void onBillError(final int errcode, final String errmessage, Object o2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error code 510 shows a message box whose OK button closes the host
                            // activity. Any other error only shows a toast and keeps the form
                            // open.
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

    private void backToMainActivity() {
        // Passes finishAll a list holding only the MainActivity class name.
        ArrayList<String> classList = new ArrayList<>();
        classList.add("com.alnevex.xm.cartrain.ui.MainActivity");
        GciActivityManager.getInstance().finishAll(classList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed picks, shots and crops are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BY_SDCARD:
                    showPic();
                    break;
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    // A gallery result without a Uri is ignored, and no crop is started.
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = "xmzx_crop_" + myFmt1.format(new Date()) + ".jpg";
                    // A new crop output path is made for each pick. showPic later reads
                    // mCurPicPath to decide which file fills the slot.
                    mCurPicPath = FILE_SAVEPATH + fileName;

                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    // FileUtil.getFilePath turns the picked content Uri into a file path for
                    // CropActivity.
                    intent.putExtra("pic_path_key", FileUtil.getFilePath(getActivity(), data.getData()));
                    intent.putExtra("crop_return_path_Key", mCurPicPath);

                    // Passes the ratio set by the tap handler, 4:3 for both ID photos.
                    intent.putExtra("CROP_X_Ratio_KEY", xRatio);
                    intent.putExtra("CROP_Y_Ratio_KEY", yRatio);

                    startActivityForResult(intent, REQUEST_CODE_CROP_RESULT);
                    break;
                case REQUEST_CODE_CROP_RESULT:
                    showPic();
                    break;
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName1 = "xmzx_crop_" + myFmt.format(new Date()) + ".jpg";
                    mCurPicPath = FILE_SAVEPATH + fileName1;
                    Intent intent1 = new Intent(getActivity(), CropActivity.class);
                    // The camera returns no data, so the source is origUriFile, the file given to
                    // the camera and possibly restored from saved state.
                    intent1.putExtra("pic_path_key", origUriFile.getPath());
                    intent1.putExtra("crop_return_path_Key", mCurPicPath);
                    intent1.putExtra("CROP_X_Ratio_KEY", xRatio);
                    intent1.putExtra("CROP_Y_Ratio_KEY", yRatio);
                    startActivityForResult(intent1, REQUEST_CODE_CROP_RESULT);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Compares object identity with the front image view. Any other target, including null when no
     * picker has run, maps to the back slot (1). mTempPicModel is set as a side effect.
     */
    public int getPicUploadType() {
        if (mTargetView == mDataBinding.ivFrontPic) {
            mTempPicModel = mFrontPicModel;
            return 0;
        }
        mTempPicModel = mBackPicModel;
        return 1;
    }

    /**
     * Fills the slot chosen by getPicUploadType with the current crop path, shows the preview, and
     * then encodes the file off the main thread.
     */
    private void showPic() {
        int type = getPicUploadType();
        mTempPicModel.path = mCurPicPath;
        mTempPicModel.type = type;
        switch (type) {
            case 0:
                setFrontArea();
                break;
            case 1:
                setBackArea();
                break;
            default:
                break;
        }
        // The encoded string is written to mTempPicModel from this thread. If another photo is
        // handled before it finishes, the result goes to whichever model mTempPicModel then holds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTempPicModel.picBase64 = picToBase64(mTempPicModel.path);
            }
        }).start();

    }

    private void setFrontArea() {
        mDataBinding.ivFrontDelete.setVisibility(View.VISIBLE);
        // Removes the placeholder background so only the loaded photo shows.
        mDataBinding.ivFrontPic.setBackground(null);
        Glide.with(getActivity())
                .load(mFrontPicModel.path)
                .apply(new RequestOptions())
                .into(mDataBinding.ivFrontPic);
    }

    private void resetFrontArea() {
        // Restores the default card image. resetData on the model empties the data that the tap
        // handler and doRegisterRequest check.
        mDataBinding.ivFrontPic.setImageResource(R.mipmap.identify_card_front_default_bg);
        mDataBinding.ivFrontDelete.setVisibility(View.INVISIBLE);
        mFrontPicModel.resetData();
    }

    private void setBackArea() {
        mDataBinding.ivBackDelete.setVisibility(View.VISIBLE);
        mDataBinding.ivBackPic.setBackground(null);
        Glide.with(getActivity())
                .load(mBackPicModel.path)
                .apply(new RequestOptions())
                .into(mDataBinding.ivBackPic);
    }

    private void resetBackArea() {
        mDataBinding.ivBackPic.setImageResource(R.mipmap.identify_card_back_default_bg);
        mDataBinding.ivBackDelete.setVisibility(View.INVISIBLE);
        mBackPicModel.resetData();
    }

    private String picToBase64(String f) {
        if (!TextUtils.isEmpty(f)) {
            // Decodes the file using bounds of 3000 by 3000. An empty path shows a toast, and the
            // method returns an empty string unless a bitmap is still held.
            mBase64Bitmap = ImageUtils.getBitmapByPath(f, 3000, 3000);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", (BaseActivity) getActivity());
        }
        // bitmap 转换 base64
        String res = "";
        if (mBase64Bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The JPEG is compressed at quality 80 before encoding. The bitmap is recycled right
            // away so its memory is freed before the Base64 string is built.
            mBase64Bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mBase64Bitmap.recycle();
            mBase64Bitmap = null;
            // The Base64 text of the JPEG bytes becomes picBase64 and is sent as IdCardPic or
            // IdCardReversePic.
            res = Base64.encode(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;

    }

    @Override
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. It closes the input dialog if it is
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputEditDialog != null && mInputEditDialog.isShowing()) {
                mInputEditDialog.dismiss();
            }
            // Back is always consumed here, whether or not a dialog was open; every other key
            // returns false.
            return true;
        }
        return false;
    }
}
