/*
 * Collects a student's details for driving-school registration, checks them, and submits them to
 * the server. initViews binds the form, and initListener wires up the choice dialogs, the avatar
 * flow, the picture-code and SMS-code buttons, and the submit button. initData fills in name and
 * phone from the logged-in user and starts loading the picture code and the school list. The
 * avatar passes from the camera or gallery through CropActivity to a background Base64 encoding.
 * doRegister stops at the first failed check, encrypts three values with a key cut from the phone
 * number, and on success posts RegistSchoolEvent and finishes.
 */
package com.alnevex.xm.cartrain.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.Base64;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.event.RegistSchoolEvent;
import com.alnevex.xm.cartrain.http.model.user.ResponseCorpModel;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.http.model.user.SendStuRegisterModel;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.IdCardUtils;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.PermissionPageManagement;
import com.alnevex.xm.cartrain.utils.UnitSms;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Form state lives in fields that the click listeners, dialog callbacks and HTTP callbacks all
 * read and write.
 */
public class SchoolRolRegisterActivity extends MybaseActiviy {
    /**
     * Starts true, so getSexStr returns the first option even if the user never taps either sex
     * view.
     */
    private boolean isSelectMan = true;
    private LabelInputLayout layout_register_name;
    private DrawableTextView man_sex;
    private DrawableTextView women_sex;
    private LabelInputLayout layout_phone_num;
    private LabelInputLayout layout_register_SMSCodeImg_code;
    private LabelInputLayout layout_register_smscode;
    private LabelInputLayout layout_school_name;
    private LabelInputLayout layout_nationality_type;
    private LabelInputLayout layout_certificate_style;
    private LabelInputLayout layout_identify_num;
    private LabelInputLayout layout_resiAddress;
    private LabelInputLayout layout_business_type;
    private LabelInputLayout layout_date;
    private LabelInputLayout layout_apply_type;
    private LabelInputLayout layout_driver_num;
    private LabelInputLayout layout_driver_type;
    private RelativeLayout rl_btn_left;
    /**
     * Zero until the first tap on a sex view, when both are read once from the px29 dimension.
     */
    private int sexWith;
    private int sexHeight;
    private ViewGroup layout_headIcon;
    private ImageView ivHeadView;
    /**
     * Order matters: in the head-icon dialog, position 0 starts the camera path and any other
     * position starts the gallery path.
     */
    private List<String> arrays_head = Arrays.asList("拍照", "相册");
    private List<String> arrays_sex_style = Arrays.asList("男", "女");
    private List<String> arrays_national_style = Arrays.asList("中国", "其他");
    private List<String> arrays_certificate_style = Arrays.asList("身份证", "护照", "军官证", "其他",
            "士兵证", "军官离退休证", "境外人员身份证明", "外交人员身份证明", "外国人永久居留身份证", "港澳台居民居住证");
    /**
     * The first entry is matched by its exact text in isShowDriverPart and doRegister, so changing
     * its wording here means changing those literals too.
     */
    private List<String> arrays_business_style = Arrays.asList("初始领证", "增驾", "补货运培训知识");
    /**
     * Dialog positions index straight into this list, so the order shown is the order of the list.
     */
    private List<String> arrays_apply_style = Arrays.asList("A1", "A2", "A3", "B1","B2","C1","C2","C3","C4","C5","C6",
            "D","E","F","M","N","P");
    /**
     * Same entries as arrays_apply_style, but kept as a separate list for the original-licence
     * type picker.
     */
    private List<String> arrays_origin_drive_style = Arrays.asList("A1", "A2", "A3", "B1","B2","C1","C2","C3","C4",
                    "C5","C6","D","E","F","M","N","P");

    /**
     * Extra keys shared with BelongSchoolActivity: the school names go out under the list key, and
     * the chosen position comes back under the index key.
     */
    public static final String CROP_LIST_KEY = "crop_list_key";
    public static final String CROP_INDEX_KEY = "crop_index_key";
    /**
     * Result code for BelongSchoolActivity, handled in onActivityResult.
     */
    private static final int BELONG_SCHOOL_ACTIVITY_REQUEST_CODE = 291;

    /**
     * Camera (1) and gallery (2) results both go on to CropActivity, and its result comes back as
     * 4. Code 0 is handled in onActivityResult the same way as a crop result.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    private final int REQUEST_CODE_CLOP_RESULT = 4;
    private final int REQUEST_PERMISSION_RESULT = 5;
    /**
     * Permission request codes; after a grant, checkPermission and onRequestPermissionsResult use
     * them to choose between the camera and the picker.
     */
    public  final int REQUEST_CAMERA_PERMISSION = 10;
    public  final int REQUEST_PHOTO_PERMISSION = 11;
    private Uri cropUri;
    /**
     * Camera output target, set in startTakePhoto and read back in onActivityResult, because the
     * photo is taken from this file rather than from the returned Intent.
     */
    private File origUriFile;
    /**
     * Crop destination, set before CropActivity starts and read by showHeadIcon and picToBase64
     * after the crop returns.
     */
    private File mProtraitFile;
    private String mProtraitPath;
    private Bitmap mProtraitBitmap;
    /**
     * Written by the background thread in showHeadIcon; doRegister refuses to submit while it is
     * null or empty.
     */
    private String mPicToBase64;
    /**
     * Worked out once when the class loads; cropped portraits are written into this folder, which
     * startImagePick creates.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/zbxc/Portrait/";

    private ImageView iv_SMSCodeImg;
    private TextView tv_get_code;
    private Button mBtn_register;
    /**
     * Latest picture-code response, replaced on every reload so that the PicId sent with the SMS
     * request belongs to the image on screen. It stays null until the first load succeeds.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;

    /**
     * Kept parallel to arrays_Crop: both are rebuilt together in getCorpList, so a name's index in
     * one is the same model's index in the other.
     */
    List <ResponseCorpModel> mResponseCorpList = new ArrayList <>();
    private String mSignToBase64;
    /**
     * -1 means no school has been picked yet, and doRegister refuses to submit in that state.
     */
    private int mCropIndex = -1;
    private String [] arrays_Crop;
    private ViewGroup ll_drive_part;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    protected void initViews() {
        hideHeadView();
        mBtn_register = (Button) GetControl(R.id.btn_register);
        rl_btn_left = (RelativeLayout) GetControl(R.id.rl_btn_left);
        layout_headIcon = (ViewGroup) GetControl(R.id.layout_headIcon);
        ivHeadView = (ImageView) GetControl(R.id.ivHeadView);

        man_sex = (DrawableTextView) GetControl(R.id.man_sex);
        women_sex = (DrawableTextView) GetControl(R.id.women_sex);
        man_sex.setOnClickListener(mSexClickListener);
        women_sex.setOnClickListener(mSexClickListener);

        layout_register_name = (LabelInputLayout) GetControl(R.id.layout_register_name);
        layout_nationality_type = (LabelInputLayout) GetControl(R.id.layout_nationality_type);
        layout_certificate_style = (LabelInputLayout) GetControl(R.id.layout_certificate_style);
        layout_identify_num = (LabelInputLayout) GetControl(R.id.layout_identify_num);
        layout_resiAddress = (LabelInputLayout) GetControl(R.id.layout_resiAddress);
        layout_apply_type = (LabelInputLayout) GetControl(R.id.layout_apply_type);
        layout_business_type = (LabelInputLayout) GetControl(R.id.layout_business_type);
        ll_drive_part = (ViewGroup) GetControl(R.id.ll_drive_part);
        layout_date = (LabelInputLayout) GetControl(R.id.layout_date);
        layout_driver_type = (LabelInputLayout) GetControl(R.id.layout_driver_type);
        layout_driver_num = (LabelInputLayout) GetControl(R.id.layout_driver_num);
        layout_school_name = (LabelInputLayout) GetControl(R.id.layout_school_name);
        layout_phone_num = (LabelInputLayout) GetControl(R.id.layout_phone_num);
        layout_phone_num.setInputPhoneNumber();
        layout_register_SMSCodeImg_code = (LabelInputLayout) GetControl(R.id.layout_register_SMSCodeImg_code);
        iv_SMSCodeImg = (ImageView) GetControl(R.id.iv_SMSCodeImg);
        layout_register_smscode = (LabelInputLayout) GetControl(R.id.layout_register_smscode);
        tv_get_code = (TextView) GetControl(R.id.tv_get_code);

        // Called last because the listeners use the view fields assigned above.
        initListener();
    }


    private View.OnClickListener mSexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dimensions are read once; later taps reuse the cached sizes.
            if (sexWith == 0 || sexHeight == 0) {
                sexWith = (int) getResources().getDimension(R.dimen.px29);
                sexHeight = (int) getResources().getDimension(R.dimen.px29);
            }

            // Only the first sex view counts as the first option; any other clicked view selects
            // the second, and the two drawables are swapped to match.
            if (v.getId() == man_sex.getId()) {
                isSelectMan = true;
                man_sex.drawDrawable(getDrawable(R.drawable.sex_selected_bg), sexWith, sexHeight, 1);
                women_sex.drawDrawable(getDrawable(R.drawable.sex_default_bg), sexWith, sexHeight, 1);

            } else {
                isSelectMan = false;
                man_sex.drawDrawable(getDrawable(R.drawable.sex_default_bg), sexWith, sexHeight, 1);
                women_sex.drawDrawable(getDrawable(R.drawable.sex_selected_bg), sexWith, sexHeight, 1);
            }

        }
    };

    /**
     * Attaches every click handler. Most fields are read-only pickers that open a
     * BottomCirTraDialog over one of the lists above and write the item at the tapped position
     * back into the field.
     */
    private void initListener() {

        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        layout_headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        // Taking a photo needs the camera plus both storage permissions, while
                        // picking from the gallery needs storage only. The request code tells the
                        // permission flow which action to start once access is granted.
                        if (position == 0) { //拍照

                            checkPermission(SchoolRolRegisterActivity.this, new String []{Manifest.permission.CAMERA
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null, REQUEST_CAMERA_PERMISSION);
                        } else { //相册
                            checkPermission(SchoolRolRegisterActivity.this, new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.READ_EXTERNAL_STORAGE}, null, REQUEST_PHOTO_PERMISSION);
                        }
                    }
                }, arrays_head);
            }
        });

        mBtn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        // 刷新图片验证码
        iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSCodeImg();
            }
        });

        layout_certificate_style.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        // The position indexes the same list passed to showDialog below, so the
                        // two must stay the same list.
                        layout_certificate_style.setInputContent(arrays_certificate_style.get(position));
                    }
                }, arrays_certificate_style);
            }
        });
        layout_business_type.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        layout_business_type.setInputContent(arrays_business_style.get(position));
                        // Changing the business type at once shows or hides the original-licence
                        // fields through checkDriverPart.
                        checkDriverPart();
                    }
                }, arrays_business_style);
            }
        });

        layout_driver_type.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        layout_driver_type.setInputContent(arrays_origin_drive_style.get(position));
                    }
                }, arrays_origin_drive_style);
            }
        });

        layout_apply_type.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        layout_apply_type.setInputContent(arrays_apply_style.get(position));
                    }
                }, arrays_apply_style);
            }
        });

        layout_date.setEditTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens on today's date. DatePicker months are zero-based like
                // Calendar's, so they can go straight into c.set, and yyyy-MM-dd pads month and
                // day to two digits.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(SchoolRolRegisterActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {
                                c.set(year, month, dayOfMonth);
                                String dt = DateFormat.format("yyyy-MM-dd",
                                        c).toString();
                                layout_date.setInputContent(dt);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // 获取验证码
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request must carry the PicId of a loaded picture code, so with none
                // loaded this toasts, starts a reload, and sends nothing.
                if (responseSMSCodeImg == null){
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", SchoolRolRegisterActivity.this);
                    getSMSCodeImg();
                    return;
                }
                UnitSms unit = new UnitSms(layout_phone_num.getInputContent(), tv_get_code);
                SendGetSMSCode sendSMSCode = new SendGetSMSCode();
                // Source is fixed at 0, the phone is the user id, blanks are stripped from the
                // typed picture code, and PicId ties that code to the image that was shown.
                sendSMSCode.Source = 0;
                sendSMSCode.UserId = layout_phone_num.getInputContent();
                sendSMSCode.Code = MatchUtils.replaceBlank(layout_register_SMSCodeImg_code.getInputContent());
                sendSMSCode.PicId = responseSMSCodeImg.PicId;

                unit.sendSms(UserController.getInstance(), "YCZCRegSMS", sendSMSCode, new UnitSms.OnSendSmsListener() {
                    @Override
                    public boolean onPreCheck() {
                        // Returns true when the phone fails checkPhone or the picture code is
                        // empty, after showing a toast; returns false when both checks pass.
                        if (!InputCheckCommonTool.checkPhone(layout_phone_num.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", SchoolRolRegisterActivity.this);
                            return true;
                        }

                        if(TextUtils.isEmpty(layout_register_SMSCodeImg_code.getInputContent())) {
                            GciDialogManager instance = GciDialogManager.getInstance();
                            instance.showTextToast("请输入图片验证码", SchoolRolRegisterActivity.this);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onSendError(int billCode, String billErrReason) {
                        SchoolRolRegisterActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                getSMSCodeImg();
                                GciDialogManager.getInstance().showMessageBox("提示", billErrReason, true, null, SchoolRolRegisterActivity.this, "确定");
                            }
                        });


                        return true;
                    }
                });
            }
        });

        layout_school_name.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no school list loaded yet, the tap only starts a fetch, so the user must
                // tap again after it arrives to open the picker.
                if (mResponseCorpList.isEmpty()) {
                    getCorpList();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(SchoolRolRegisterActivity.this, BelongSchoolActivity.class);
                    // Only the names array is passed; the index that comes back refers to this
                    // same order.
                    intent.putExtra(CROP_LIST_KEY, arrays_Crop);
                    startActivityForResult(intent, BELONG_SCHOOL_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        layout_nationality_type.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                        layout_nationality_type.setInputContent(arrays_national_style.get(position));
                    }
                }, arrays_national_style);
            }
        });



    }


    /**
     * Shows the original-licence section only when isShowDriverPart allows it, and removes it from
     * the layout otherwise.
     */
    private void checkDriverPart() {
        ll_drive_part.setVisibility(isShowDriverPart() ? View.VISIBLE : View.GONE);
    }

    /**
     *  初始领证不显示驾驶部分
     */
    public boolean isShowDriverPart(){
      // True only for a chosen type other than the first; an empty type returns false, so the
      // section stays hidden until a type is chosen.
      String busiType = layout_business_type.getInputContent();
      if (!TextUtils.isEmpty(busiType) && !busiType.equals("初始领证")){
          return true;
      }
        return false;
    }

    private String getSexStr() {
        return isSelectMan ? "男" : "女";
    }

    /**
     * Reads every field, checks them in the order shown and returns at the first failure, then
     * builds SendStuRegisterModel and sends it as YCZCStuInfo.
     */
    private void doRegister() {
        SendStuRegisterModel sendRegModel = new SendStuRegisterModel();

        // Blanks are stripped from free-typed fields; picker-filled fields are read as they are.
        String realName = MatchUtils.replaceBlank(layout_register_name.getInputContent());
        String phone = MatchUtils.replaceBlank(layout_phone_num.getInputContent());
        String sex = getSexStr();
        String certificateStyle = layout_certificate_style.getInputContent();
        String identifyNum = MatchUtils.replaceBlank(layout_identify_num.getInputContent());
        String national = layout_nationality_type.getInputContent();
        String resiAddress = MatchUtils.replaceBlank(layout_resiAddress.getInputContent());
        String businessType = layout_business_type.getInputContent();
        String applyType = layout_apply_type.getInputContent();
        String driverType = layout_driver_type.getInputContent();
        String driverTypeNum = MatchUtils.replaceBlank(layout_driver_num.getInputContent());
        String driverTypeDate = layout_date.getInputContent();
        String smsImgeCode = MatchUtils.replaceBlank(layout_register_SMSCodeImg_code.getInputContent());
        String smsCode = MatchUtils.replaceBlank(layout_register_smscode.getInputContent());

        // Each failing check marks its field with showErrorTip, toasts and returns. Each passing
        // check clears that field's mark, so a resubmit shows only the current problem.
        if (TextUtils.isEmpty(realName)) {
            layout_register_name.showErrorTip();
            Toast.makeText(this, "请输入你的名字", Toast.LENGTH_SHORT).show();
            return;
        } else {
            layout_register_name.hideErrorTip();
        }

        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        // The avatar counts as uploaded only once the background encoding from showHeadIcon has
        // stored a non-empty string.
        if (TextUtils.isEmpty(mPicToBase64)) {
            Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(resiAddress)){
            layout_resiAddress.showErrorTip();
            Toast.makeText(this, "请输入户籍地址", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_resiAddress.hideErrorTip();
        }

        if (TextUtils.isEmpty(national)) {
            layout_nationality_type.showErrorTip();
            Toast.makeText(this, "请选择国籍", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_nationality_type.hideErrorTip();
        }

        if (TextUtils.isEmpty(certificateStyle)) {
            layout_certificate_style.showErrorTip();
            Toast.makeText(this, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_certificate_style.hideErrorTip();
        }

        if (TextUtils.isEmpty(identifyNum)) {
            layout_identify_num.showErrorTip();
            Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_identify_num.hideErrorTip();
        }

        // The ID-card format check runs only when the certificate type is the first entry of
        // arrays_certificate_style; every other type only has to be non-empty.
        if(!TextUtils.isEmpty(identifyNum) && "身份证".equals(certificateStyle)) {
            if (!IdCardUtils.isValidatedAllIdcard(identifyNum)) {
                layout_identify_num.showErrorTip();
                Toast.makeText(this, "请输入正确的证件号码", Toast.LENGTH_SHORT).show();
                return;
            }else{
                layout_identify_num.hideErrorTip();
            }
        }

        if (TextUtils.isEmpty(businessType)) {
            layout_business_type.showErrorTip();
            Toast.makeText(this, "请选择业务类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // The licence date, type and number are required only for business types other than the
        // first. For the first type they are sent as they are, possibly empty.
        if (!businessType.equals("初始领证")){

            layout_business_type.hideErrorTip();

            if (TextUtils.isEmpty(driverTypeDate)) {
                layout_date.showErrorTip();
                Toast.makeText(this, "请选择驾驶证初领日期", Toast.LENGTH_SHORT).show();
                return;
            }else{
                layout_date.hideErrorTip();
            }

            if (TextUtils.isEmpty(driverType)) {
                layout_driver_type.showErrorTip();
                Toast.makeText(this, "请选择原驾校类型", Toast.LENGTH_SHORT).show();
                return;
            }else{
                layout_driver_type.hideErrorTip();
            }

            if (TextUtils.isEmpty(driverTypeNum)){
                layout_driver_num.showErrorTip();
                Toast.makeText(this, "请填写原驾照号码", Toast.LENGTH_SHORT).show();
                return;
            }else{
                layout_driver_num.hideErrorTip();
            }
        }


        // At least 8 characters are required because the first 8 become the encryption key below;
        // for an 11-digit number, digits 1 to 8 form the key and the last 3 are dropped.
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            layout_phone_num.showErrorTip();
            Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_phone_num.hideErrorTip();
        }

        if (TextUtils.isEmpty(smsImgeCode)) {
            layout_register_SMSCodeImg_code.showErrorTip();
            Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_register_SMSCodeImg_code.hideErrorTip();
        }

        if (TextUtils.isEmpty(smsCode)) {
            layout_register_smscode.showErrorTip();
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }else{
            layout_register_smscode.hideErrorTip();
        }

        // The chosen index points into mResponseCorpList, so an empty list or an unset index stops
        // here before get is called.
        if (mCropIndex == -1 || mResponseCorpList.isEmpty()){
            layout_school_name.showErrorTip();
            Toast.makeText(this, "请选择所属驾校", Toast.LENGTH_SHORT).show();
            return;
        }

        //获取驾校code
        String insCode = mResponseCorpList.get(mCropIndex).Inscode;
        layout_school_name.hideErrorTip();

        //身份证号码和驾照号，用户接口返回的userid(手机号码)DES加密
        String encryptKey = phone.substring(0, 8);

        // Name, phone, sex, card type, nationality and address are sent as plain text.
        sendRegModel.UserName = realName;
        sendRegModel.UserId = phone;
        sendRegModel.Sex = sex;
        sendRegModel.CardType = certificateStyle;
        // The card number and SMS code are encrypted with Des under the phone-derived key.
        sendRegModel.CardID = Des.encrypt(identifyNum, encryptKey);
        sendRegModel.Nationality = national;
        sendRegModel.ResiAddress = resiAddress;

        sendRegModel.SMSCode = Des.encrypt(smsCode, encryptKey);
        sendRegModel.BusiType = businessType;
        sendRegModel.TrainType = applyType;
        sendRegModel.Inscode = insCode;
        sendRegModel.Perdritype = driverType;
        sendRegModel.PicBase64 = MatchUtils.replaceBlank(mPicToBase64);


        // The licence number is encrypted only when present, so an empty value is sent as it is,
        // without going through Des.
        sendRegModel.Drilicnum = !TextUtils.isEmpty(driverTypeNum) ? Des.encrypt(driverTypeNum, encryptKey) : driverTypeNum;
        sendRegModel.Fstdrilicdate = driverTypeDate;

        // 开始注册
        UserController.getInstance().doHttpTask("YCZCStuInfo", sendRegModel, this, new OnHttpResponse <Object>() {
            @Override
            public void res(Object request, Object response) {
                // UI work is wrapped in runOnUiThread so it runs on the main thread whichever
                // thread calls res.
                SchoolRolRegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The person info is refreshed and RegistSchoolEvent is posted before the
                        // screen finishes, so subscribers hear about the new registration.
                        GroupVarManager.getIntance().getPersonInfo();

                        // 注册发送事件
                        EventBus.getDefault().post(new RegistSchoolEvent());
                        Toast.makeText(SchoolRolRegisterActivity.this, "学员注册成功", Toast.LENGTH_SHORT).show();
                        // 关闭当前的页面
                        SchoolRolRegisterActivity.this.finish();
                    }
                });
            }

            @Override
            public void onBillError(int billcode, String errmessage, Object request) {
                // On a server error the form stays open with its contents, and only the message is
                // toasted.
                SchoolRolRegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SchoolRolRegisterActivity.this, errmessage, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, null, "注冊中");
    }


    /**
     *
     * @param context
     * @param permissions 权限列表
     * @param rationale 当用户拒绝后提示的内容
     * @param requestCode 请求码
     */
    private void checkPermission(Context context, String[] permissions, String rationale, int requestCode) {
        // 先检查是否所有权限已经申请
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            // 若是检查成功，则进行其他操作
            if(requestCode==REQUEST_CAMERA_PERMISSION){
                // When every permission is already held, the camera code starts the photo and any
                // other code starts the gallery picker; otherwise the request goes through
                // PermissionDispatcher, which ends in onRequestPermissionsResult.
                startTakePhoto();
            }else{
                startImagePick();
            }
        } else {
            // 如果权限还未通过，继续申请
            PermissionDispatcher.requestPermissions(context, rationale, requestCode, permissions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 绑定给相应的回调
        PermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionDispatcher.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List <String> perms) {
                // The whole requested set is checked again, so a partial grant stops here without
                // starting either action.
                if (!PermissionDispatcher.hasPermissions(SchoolRolRegisterActivity.this, permissions)) {
                    return;
                }
                if (requestCode == REQUEST_CAMERA_PERMISSION) {
                    startTakePhoto();
                } else if (requestCode == REQUEST_PHOTO_PERMISSION) {
                    startImagePick();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List <String> perms) {
                // The results are scanned for denials. At the first denied permission for which no
                // rationale may be shown, a settings dialog is offered and the loop breaks, so at
                // most one dialog appears.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 例如：用户不允许【获取设备信息】，但选择了“不再询问”
                        boolean b = ActivityCompat.shouldShowRequestPermissionRationale(SchoolRolRegisterActivity.this, permissions[i]);
                        if (!b) {
                            if (requestCode == REQUEST_CAMERA_PERMISSION || requestCode == REQUEST_PHOTO_PERMISSION) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SchoolRolRegisterActivity.this);
                                // The message names camera and storage for the camera request, and
                                // storage alone for the gallery request.
                                StringBuffer sb = new StringBuffer().append(requestCode == REQUEST_CAMERA_PERMISSION ? "相机和存储" : "存储");
                                builder.setTitle("权限申请")
                                        .setMessage("为确保您当前使用功能的可用性，在设置-应用-训美在线-权限中,开启" + sb.toString() + "权限， 以正常使用功能")
                                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                // Sends the user to the system settings page where
                                                // the permission can be turned on by hand.
                                                PermissionPageManagement.goToSettingPermission(SchoolRolRegisterActivity.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                            break;
                        }
                    }
                }
                //用户选择了拒绝授权权限
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            }
        });
    }




    /**
     * 启动图片提取
     *
     */
    private void startImagePick() {
        // 选择图片库之前创建文件存储目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The crop output folder is created before the picker opens, since the crop writes its
            // result into FILE_SAVEPATH; when storage isn't mounted this step is skipped.
            String saveDir = FILE_SAVEPATH;
            FileUtil.createFileDirectorys(saveDir);
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // Below API 19 a GET_CONTENT chooser is used, and otherwise ACTION_PICK over MediaStore
        // external images. Both report back under REQUEST_CODE_GETIMAGE_BYCROP, which
        // onActivityResult treats as a gallery result.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYCROP);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYCROP);
        }
    }


    /**
     * 启动拍照
     *
     */
    private void startTakePhoto() {
        // Stays empty when external storage isn't mounted, which the check below turns into a
        // toast and an early return.
        String externalStoragePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            String dir = externalStoragePath;
            FileUtil.createFileDirectorys(dir);
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        if (TextUtils.isEmpty(externalStoragePath)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载", SchoolRolRegisterActivity.this);
            return;
        }
        // The timestamp goes down to seconds, so two photos taken in the same second get the same
        // file name.
        String fileName = "xmzx_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        origUriFile = new File(externalStoragePath, fileName);
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // EXTRA_OUTPUT tells the camera app where to write the full-size photo, so the result is
        // read from origUriFile.
        Uri uri = getUriForFile(SchoolRolRegisterActivity.this, origUriFile);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);

        startActivityForResult(imageCaptureIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    public Uri getUriForFile(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT >= 24) {
            // On this manufacturer, if FileProvider rejects the path with
            // IllegalArgumentException, the file is copied into a subfolder of cacheDir and the
            // URI is built for the copy, after replacing any old copy of the same name.
            if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {//华为
                Uri uriForFile;
                try {
                    uriForFile = FileProvider.getUriForFile(context, authority, file);
                } catch (IllegalArgumentException e) {
                    File cachePath = new File(context.getCacheDir(), "Huawei");
                    File cacheFile = new File(cachePath, file.getName());
                    if (!cachePath.exists()) {
                        cachePath.mkdirs();
                    }
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    try {
                        FileUtil.copy(file.getAbsolutePath(), cacheFile.getAbsolutePath());
                        uriForFile = FileProvider.getUriForFile(context, authority, cacheFile);
                    } catch (Exception ex) {
                        // Any failure while copying or building the second URI is rethrown as
                        // IllegalArgumentException, with the cause attached.
                        throw new IllegalArgumentException("Huawei devices are unsupported for Android N", ex);
                    }

                }
                return uriForFile;
            }
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_register_new;
    }

    /**
     * Starts the two network loads independently; neither waits for the other or for the prefill.
     */
    @Override
    protected void initData() {
        // 自动填充登录数据
        fillContentByLogin();

        // 获取验证码数据
        getSMSCodeImg();

        getCorpList();
    }

    /**
     * 自动填充登录数据
     */
    private void fillContentByLogin() {
        // With no logged-in user, name and phone stay empty and editable.
        if (GroupVarManager.getIntance().loginuser == null) {
            return;
        }

        // 填充姓名和手机号
        layout_register_name.setInputContent(GroupVarManager.getIntance().loginuser.Name);
        // setUnEdit locks the prefilled values so the registration uses the logged-in identity.
        layout_register_name.setUnEdit();

        layout_phone_num.setInputContent(GroupVarManager.getIntance().loginuser.UserId);
        layout_phone_num.setUnEdit();
    }

    /**
     * 获取 验证码
     */
    private void getSMSCodeImg() {
        // Fetches a new picture code; every call replaces responseSMSCodeImg, so a code typed for
        // an older image no longer matches the PicId sent.
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(), this, new OnHttpResponse <Object>() {
            @Override
            public void res(Object response, Object extra) {
                // The response arrives as a plain Object, so it is serialised back to JSON with
                // Gson and parsed as ResponseSMSCodeImg. It is stored before the image load is
                // posted, so PicId and the displayed picture come from the same response.
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseSMSCodeImg.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestOptions options = new RequestOptions()
                                .centerInside()
                                .placeholder(R.color.gray)
                                .priority(Priority.HIGH);
                        // Glide shows a gray placeholder while PicUrl loads, fitting the image
                        // inside the view.
                        Glide.with(SchoolRolRegisterActivity.this).load(responseSMSCodeImg.PicUrl).apply(options).into(iv_SMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int billcode, String errmessage, Object request) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SchoolRolRegisterActivity.this, errmessage, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, null, null);
    }

    /**
     * Shows the cropped image from mProtraitPath at once, and encodes it on a new thread so the UI
     * thread isn't held up by decoding and compression.
     */
    private void showHeadIcon() {
        Glide.with(this).load(mProtraitPath).into(ivHeadView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Until this thread finishes, mPicToBase64 keeps its earlier value, and doRegister
                // reads whatever is stored at that moment.
                mPicToBase64 = picToBase64();
            }
        }).start();
    }

    private String picToBase64() {
        String picBase64 = "";
        // A bitmap is only loaded when the crop path is set and the file exists; the loader is
        // given 400 and 600 as its size limits.
        if (!TextUtils.isEmpty(mProtraitPath) && mProtraitFile.exists()) {
            mProtraitBitmap = ImageUtils.loadImgThumbnail(mProtraitPath, 400, 600);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", this);
        }

        if (mProtraitBitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The image is compressed as JPEG at quality 60, and the bitmap is recycled and
            // cleared at once because only the bytes are kept.
            mProtraitBitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            mProtraitBitmap.recycle();
            mProtraitBitmap = null;
            // The compressed bytes become the Base64 text sent as PicBase64.
            picBase64 = Base64.encode(os.toByteArray());

            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns an empty string when no bitmap could be loaded, which doRegister treats as no
        // avatar.
        return picBase64;
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from every request, including the crop and the school
        // picker, are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Treated like a finished crop: the image at mProtraitPath is shown and encoded.
            case REQUEST_CODE_GETIMAGE_BYSDCARD:
                showHeadIcon();
                break;
            case REQUEST_CODE_GETIMAGE_BYCAMERA:
                if (origUriFile == null) {
                    break;
                }
                // A new timestamped crop destination in FILE_SAVEPATH is chosen for each photo and
                // saved in the fields before CropActivity starts.
                mProtraitPath = FILE_SAVEPATH + "xmzx_crop_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";

                mProtraitFile = new File(mProtraitPath);
                Intent intent = new Intent(this, CropActivity.class);
                // CropActivity receives the source path and the path to write the cropped result
                // to.
                intent.putExtra("pic_path_key", origUriFile.getPath());
                intent.putExtra("crop_return_path_Key", mProtraitPath);

                startActivityForResult(intent, REQUEST_CODE_CLOP_RESULT);

                break;
            case REQUEST_CODE_GETIMAGE_BYCROP:

                // A gallery result without a content URI is ignored and the current avatar is
                // kept.
                if (data == null || data.getData() == null) {
                    break;
                }

                mProtraitPath = FILE_SAVEPATH + "xmzx_crop_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                mProtraitFile = new File(mProtraitPath);
                Intent intent2 = new Intent(this, CropActivity.class);
                // The content URI is resolved to a file path, because CropActivity is given a
                // path, not a URI.
                intent2.putExtra("pic_path_key", FileUtil.getFilePath(this, data.getData()));
                intent2.putExtra("crop_return_path_Key", mProtraitPath);
                startActivityForResult(intent2, REQUEST_CODE_CLOP_RESULT);

                break;
            case REQUEST_CODE_CLOP_RESULT:
                // The crop has written mProtraitPath, so it can now be shown and encoded.
                showHeadIcon();
                break;
            case BELONG_SCHOOL_ACTIVITY_REQUEST_CODE:
                // -1 is the default when no index came back; the current choice is then kept.
                int index = data.getIntExtra(CROP_INDEX_KEY, -1);
                if (index != -1){
                    mCropIndex = index;
                    // The name is taken from arrays_Crop and the index is kept for doRegister,
                    // which reads the matching model from mResponseCorpList.
                    layout_school_name.setInputContent(arrays_Crop[index]);
                }
                break;
        }
    }

    private void  getCorpList(){
        // A TypeToken carries the generic list type, which plain Class objects can't express, so
        // the response can be parsed as ArrayList<ResponseCorpModel>.
        Type type = new TypeToken<ArrayList<ResponseCorpModel>>() {
        }.getType();
        UserController.getInstance().doHttpTask("YCZCInscode", new Object(), this, new OnHttpResponse <List <ResponseCorpModel>>() {
            @Override
            public void res(List<ResponseCorpModel> request, Object response) {
                // A null response leaves the previous list and names untouched.
                if(request != null){
                    mResponseCorpList.clear();
                    mResponseCorpList.addAll(request);
                    // The names array is rebuilt with the same size and order as the model list,
                    // keeping the two index-aligned.
                    arrays_Crop = new String[mResponseCorpList.size()];

                    for (int i=0; i< mResponseCorpList.size(); i++){
                        arrays_Crop[i] = mResponseCorpList.get(i).CorpName;
                    }
                }
            }

            @Override
            public void onBillError(int billcode, String errmessage, Object request) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SchoolRolRegisterActivity.this, errmessage, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, type, null);

    }

    /**
     * Builds the bottom choice dialog over the given items and the listener that handles a tap.
     */
    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List <String> data) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.transparentFrameWindowStyle, listener, data);
        // The dialog isn't shown while the activity is finishing, since its window would no longer
        // be valid; the dialog object is returned either way.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

}
