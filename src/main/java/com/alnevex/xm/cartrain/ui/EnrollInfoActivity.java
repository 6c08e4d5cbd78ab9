/*
 * Collects a driving-school enrollment: the user picks a training site and a class, fills personal
 * and licence fields, and supplies certificate photos and a portrait. Course detail is fetched
 * from initData and after each class change; it fills the locked car-type and apply-type rows and
 * decides whether the licence block shows. A photo tap goes through a permission check, camera or
 * gallery, CropActivity, then showPic. showPic previews the photo, Base64-encodes it on a worker
 * thread and sends certificate photos to OCR, whose pass sets status 1. Submit runs checkLegal,
 * which fills mSendRegCourse, then opens SignNameActivity.
 */
package com.alnevex.xm.cartrain.ui;

import android.Manifest.permission;
import android.app.DatePickerDialog;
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
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.Base64;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.ZbxcAgreeMentControll;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;
import com.alnevex.xm.cartrain.http.model.driverschool.EfenceInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.RegCourseUserModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCourseDetailModel;
import com.alnevex.xm.cartrain.http.model.driverschool.SendCourseModel;
import com.alnevex.xm.cartrain.http.model.funcustody.ResponseAgreementModel;
import com.alnevex.xm.cartrain.http.model.funcustody.SendSignAgreementModel;
import com.alnevex.xm.cartrain.http.model.order.SendRegCourse;
import com.alnevex.xm.cartrain.http.model.user.PicUploadModel;
import com.alnevex.xm.cartrain.http.model.user.ResponseOCRInfoModel;
import com.alnevex.xm.cartrain.http.model.user.SendOCRCardModel;
import com.alnevex.xm.cartrain.ui.adapter.AreaChoiceAdapter;
import com.alnevex.xm.cartrain.ui.adapter.ClassChoiceAdapter;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.EnrollLabelInputLayout;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;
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

public class EnrollInfoActivity extends MybaseActiviy {

    /**
     * Directory for cropped output: onActivityResult builds mCurPicPath inside it, and
     * startImagePick creates it before the gallery opens. It is computed once, when the class
     * loads, from the external storage root.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/zbxc/Portrait/";

    /**
     * Form rows read with getInputContent and written with setInputContent. mLayoutCarType and
     * mLayoutApplyType are locked in initViews and filled only from the course detail response.
     */
    private EnrollLabelInputLayout mLayoutArea, mLayoutClass, mLayoutCarType, mLayoutApplyType, layoutDriverDate,
            layoutDriverType, layoutDriverNum, mLayoutName, layoutResiAddress, layout_identifyNum, layoutNational,
            layoutCertificate, layoutSex,layoutPhone;
    /**
     * ll_drive_part holds the licence rows shown by checkDriverPart. idCardArea and
     * certificateArea are swapped by updatePicAreaUI, so only one photo group is visible at a
     * time.
     */
    private ViewGroup ll_drive_part,layoutOtherPicArea,idCardArea,certificateArea,mHeadArea;
    /**
     * Tapping an empty picture opens the camera/album chooser, and tapping a filled one opens
     * PhotoShowActivity. The delete icons clear a slot so that it can be picked again.
     */
    private ImageView ivFrontPic, ivBackPic, ivOtherPic, ivHeadDelete,ivHead, ivFrontDelete, ivBackDelete, ivOtherDetele;
    private DrawableTextView mCheckedTextView;
    private TextView mTvSubmit, tvLook,tvPicLabel;
    /**
     * Privacy-agreement tick state, flipped on each tap of mCheckedTextView; checkLegal refuses to
     * submit while it is false.
     */
    private boolean isSelect = false;
    /**
     * Both adapters are built lazily on the first popup and then kept, so a selection survives
     * closing and reopening the popup.
     */
    private AreaChoiceAdapter mAreaAdapter;
    private ClassChoiceAdapter mClassAdapter;
    /**
     * Stays null until GetCourseDetail answers. While it is null, checkLegal refetches and blocks
     * the submit, and tvLook does nothing.
     */
    private ResponseCourseDetailModel mResponseCourseDetailModel;

    /**
     * One model per photo slot. mTempPicModel is an alias set by getPicUploadType to whichever
     * slot was tapped, so writes through it land in that slot.
     */
    private PicUploadModel mFrontPicModel, mBackPicModel,mOtherPicModel,mHeadPicModel,mTempPicModel;
    /**
     * Chooser entries for every picture slot: listeners treat position 0 as the camera and any
     * other position as the album, so this order must not change.
     */
    private List<String> arrays_head = Arrays.asList("拍照", "相册");
    private ImageView mTargetView;//点击图片区域，赋值
    /**
     * Path that CropActivity writes its result to. It is set just before the crop is launched and
     * read by showPic when the crop returns.
     */
    private String mCurPicPath;
    private File origUriFile;//拍照例程原始文件
    /**
     * Request codes told apart in onActivityResult: camera (1) and gallery (2) results both start
     * a crop with code 4, whose result calls showPic.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CODE_GETIMAGE_BY_SDCARD = 0;
    private final int REQUEST_CODE_CROP_RESULT = 4;
    /**
     * Intent extra keys; the submit handler uses SEND_REG_COURSE_KEY, COURSE_DETAIL_KEY and
     * RegCourseUserModel_KEY to hand the form to SignNameActivity.
     */
    public static String SEND_REG_COURSE_KEY = "KEY_SendRegCourse";
    public static final String COURSE_DETAIL_KEY="KEY_COURSE_DETAIL";
    public static final String CROP_MODEL_KEY="crop_model_key";
    public static final String COURSE_KEY="KEY_course";
    public static final String RegCourseUserModel_KEY="KEY_RegCourseUserModel";
    public static final String QueryCourseStatus_KEY="KEY_QueryCourseStatus";
    /**
     * Holds the decoded bitmap only while picToBase64 runs; it is recycled and set to null there
     * before the method returns a result.
     */
    private Bitmap mBase64Bitmap;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_enroll_info;
    }

    /**
     * Option lists for the bottom dialogs; a dialog row's position is used directly as the index
     * into its list, so list order is the display order.
     */
    private List<String> arrays_sex_style = Arrays.asList("男", "女");
    private List<String> arrays_national_style = Arrays.asList("中国", "其他");
    private List<String> arrays_certificate_style = Arrays.asList("身份证", "护照", "军官证", "其他", "士兵证", "军官离退休证", "境外人员身份证明", "外交人员身份证明", "外国人永久居留身份证", "港澳台居民居住证");
    /**
     * Original licence classes offered for the "原准驾车型" row; the chosen text is sent unchanged as
     * Perdritype.
     */
    private List<String> arrays_origin_drive_style = Arrays.asList("A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "C6", "D", "E", "F", "M", "N", "P");

    /**
     * Corp info from the launching intent. Its courseInfo feeds the class popup, and when it is
     * null both showpClassChoice and getAgreementRequest return at once.
     */
    CorpInfoModel mCropInfoModel;
    /**
     * The chosen course: it starts as the intent's course and is replaced when the class popup is
     * confirmed. Its courseid drives the detail request and is sent in the registration.
     */
    CourseModel mTempCourseModel;
    /**
     * Site chosen in the area popup; stays null until then, in which case checkLegal sends an
     * empty EfenceId.
     */
    EfenceInfoModel mTempEfenceInfoModel;
    /**
     * Registration payload, written field by field only at the end of a successful checkLegal and
     * then passed to SignNameActivity.
     */
    private SendRegCourse mSendRegCourse = new SendRegCourse();
    public RegCourseUserModel mRegCourseUserModel = new RegCourseUserModel();
    /**
     * Crop aspect ratio handed to CropActivity. Each picture click sets it before the chooser
     * opens: 2:3 for the portrait and 4:3 for certificates.
     */
    public int xRatio = 2, yRatio = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // The camera app can run long enough for this activity to be destroyed; restoring the
        // photo file here lets the camera branch of onActivityResult still find origUriFile.
        if (savedInstanceState != null && savedInstanceState.getString("origUriFile") != null) {
            origUriFile = new File(savedInstanceState.getString("origUriFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a photo was started, so that onCreate can rebuild origUriFile after the
        // activity is recreated.
        if (origUriFile != null) {
            outState.putString("origUriFile", origUriFile.getPath());
        }
    }

    @Override
    protected void initViews() {
        setTitle("班型详情");
        // Reads the corp and course extras; either may still be null, and the later methods check
        // for that. With no intent at all the screen closes before any view is bound.
        if(getIntent()!=null){
            mCropInfoModel = (CorpInfoModel) getIntent().getSerializableExtra(CROP_MODEL_KEY);
            mTempCourseModel= (CourseModel) getIntent().getSerializableExtra(COURSE_KEY);
        }else{
            finish();
            return;
        }
        mLayoutArea = findViewById(R.id.layoutArea);
        mLayoutClass = findViewById(R.id.layoutClass);
        mLayoutCarType = findViewById(R.id.layoutCarType);
        mLayoutApplyType = findViewById(R.id.layoutApplyType);
        ll_drive_part = findViewById(R.id.ll_drive_part);
        layoutDriverDate = findViewById(R.id.layoutDriverDate);
        layoutDriverType = findViewById(R.id.layoutDriverType);
        layoutDriverNum = findViewById(R.id.layoutDriverNum);

        mLayoutName = findViewById(R.id.layoutName);
        layoutResiAddress = findViewById(R.id.layoutResiAddress);
        layout_identifyNum = findViewById(R.id.layout_identifyNum);
        tvPicLabel = findViewById(R.id.tvPicLabel);
        layoutNational = findViewById(R.id.layoutNational);
        layoutCertificate = findViewById(R.id.layoutCertificate);
        layoutSex = findViewById(R.id.layoutSex);
        layoutPhone = findViewById(R.id.layoutPhone);

        mCheckedTextView = findViewById(R.id.checkedTextView);

        //图片模块
        idCardArea =  findViewById(R.id.idCardArea);
        ivFrontPic = findViewById(R.id.ivFrontPic);
        ivBackPic = findViewById(R.id.ivBackPic);
        layoutOtherPicArea = findViewById(R.id.layoutOtherPicArea);
        ivOtherPic = findViewById(R.id.ivOtherPic);
        mHeadArea = findViewById(R.id.headIcon);
        ivHead = findViewById(R.id.ivHead);
        ivHeadDelete = (ImageView) GetControl(R.id.ivHeadDelete);
        ivFrontDelete = (ImageView) GetControl(R.id.ivFrontDelete);
        ivBackDelete = (ImageView) GetControl(R.id.ivBackDelete);
        certificateArea = (ViewGroup) GetControl(R.id.certificateArea);
        ivOtherPic = (ImageView) GetControl(R.id.ivOtherPic);
        ivOtherDetele = (ImageView) GetControl(R.id.ivOtherPicDelete);
        mTvSubmit = findViewById(R.id.tvSubmit);
        //查看协议
        tvLook = findViewById(R.id.tvLook);

        //初始化照片类
        mHeadPicModel=new PicUploadModel();
        mFrontPicModel = new PicUploadModel();
        mBackPicModel = new PicUploadModel();
        mOtherPicModel = new PicUploadModel();


        // Car type and apply type come from the course detail response, so the user cannot type in
        // them and their arrows are hidden.
        mLayoutCarType.setUnEdit();
        mLayoutApplyType.setUnEdit();
        mLayoutCarType.showArrow(false);
        mLayoutApplyType.showArrow(false);

        // Matches the default certificate type "身份证" that initData puts in layoutCertificate, so
        // the label and the visible photo area agree on start.
        tvPicLabel.setText("身份证上传");
        // Runs after the rows are bound, because it writes the phone and class rows and marks the
        // intent's course as selected in corp's list.
        fillContentByLogin();
        initListener();
    }


    /**
     * Returns true only when apply type has text other than "初始领证". Empty text, as before the
     * detail arrives, counts as false. checkLegal uses the same rule to decide whether licence
     * fields are required.
     */
    public boolean isShowDriverPart() {
        String truly = mLayoutApplyType.getInputContent();
        if (TextUtils.isEmpty(truly) || truly.equals("初始领证")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called after the course detail sets the apply type, so the licence block follows the
     * server's BusiType.
     */
    private void checkDriverPart() {
        ll_drive_part.setVisibility(isShowDriverPart() ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires every input. Picture slots share one pattern: set the crop ratio, show the chooser,
     * then call checkPermission with request code 10 for the camera or 11 for the album, together
     * with the target view.
     */
    private void initListener() {
        initCheckTextView();
        //场地
        mLayoutArea.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpAreaChoice();
            }
        });
        //班型
        mLayoutClass.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpClassChoice();
            }
        });
        //用户照片
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mHeadPicModel.path)) {
                    forwardtoLook(mHeadPicModel.path);
                } else {
                    xRatio = 2;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (position == 0) {
                                // The camera needs CAMERA plus storage permissions, while the
                                // album needs storage only. Code 10 is what checkPermission maps
                                // to startTakePhoto.
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 10, ivHead);
                            } else {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 11, ivHead);
                            }
                        }
                    }, arrays_head);
                }
            }
        });
        //国籍
        layoutNational.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the nationality row from the chosen list entry. OCR of an ID front also
                // writes "中国" here.
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        layoutNational.setInputContent(arrays_national_style.get(position));
                    }
                }, arrays_national_style);
            }
        });
        //性别
        layoutSex.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        layoutSex.setInputContent(arrays_sex_style.get(position));
                    }
                }, arrays_sex_style);
            }
        });

        //证件类型
        layoutCertificate.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Changing the certificate type only swaps the visible photo area and its
                        // label; the slot models keep whatever photo and status they already had.
                        layoutCertificate.setInputContent(arrays_certificate_style.get(position));
                        updatePicAreaUI(arrays_certificate_style.get(position));
                    }
                }, arrays_certificate_style);
            }
        });

        ivFrontPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mFrontPicModel.path)) {
                    forwardtoLook(mFrontPicModel.path);
                } else {
                    // Certificates crop to 4:3, while the portrait uses 2:3. The ratio is read
                    // later in onActivityResult, so it must be set before the chooser.
                    xRatio = 4;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (position == 0) {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 10, ivFrontPic);
                            } else {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 11, ivFrontPic);
                            }
                        }
                    }, arrays_head);
                }

            }
        });
        ivBackPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBackPicModel.path)) {
                    forwardtoLook(mBackPicModel.path);
                } else {
                    xRatio = 4;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (position == 0) {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 10, ivBackPic);
                            } else {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 11, ivBackPic);
                            }
                        }
                    }, arrays_head);
                }
            }
        });
        ivOtherPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mOtherPicModel.path)) {
                    forwardtoLook(mOtherPicModel.path);
                } else {
                    xRatio = 4;
                    yRatio = 3;
                    showDialog(new BottomCirTraDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (position == 0) {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 10, ivOtherPic);
                            } else {
                                checkPermission(EnrollInfoActivity.this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, null, 11, ivOtherPic);
                            }
                        }
                    }, arrays_head);
                }
            }
        });
        // Each delete icon resets both its preview and its model, clearing the path so that the
        // next tap opens the chooser again.
        ivHeadDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHeadArea();
            }
        });

        ivFrontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFrontArea();

            }
        });
        ivBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBackArea();
            }
        });
        ivOtherDetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOtherArea();
            }
        });

        // Opens the custody contract only once the course detail has loaded with a non-empty
        // ContractUrl; otherwise the tap has no effect.
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResponseCourseDetailModel != null && !TextUtils.isEmpty(mResponseCourseDetailModel.ContractUrl)) {
                    Intent intent = new Intent(EnrollInfoActivity.this, WebviewActivity.class);
                    intent.putExtra("Url", mResponseCourseDetailModel.ContractUrl);
                    intent.putExtra("Adstitle", "学费存管协议");
                    startActivity(intent);
                }
            }
        });

        layoutDriverDate.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date. Both DatePicker and Calendar count months from
                // 0, so the value goes to set unchanged before formatting as yyyy-MM-dd.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(EnrollInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        CharSequence format = DateFormat.format("yyyy-MM-dd", c);
                        layoutDriverDate.setInputContent(format.toString());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        layoutDriverType.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        layoutDriverType.setInputContent(arrays_origin_drive_style.get(position));
                    }
                }, arrays_origin_drive_style);
            }
        });

        // checkLegal must run first because it fills mSendRegCourse. Site, course and name are
        // then copied to mRegCourseUserModel, and all three objects go to SignNameActivity. This
        // screen is not finished, so Back returns to the filled form.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLegal()) {
                    mRegCourseUserModel.efenceInfoModel = mTempEfenceInfoModel;
                    mRegCourseUserModel.courseModel = mTempCourseModel;
                    mRegCourseUserModel.username = mSendRegCourse.UserName;
                    Intent intent = new Intent();
                    intent.putExtra(SEND_REG_COURSE_KEY, mSendRegCourse);
                    intent.putExtra(COURSE_DETAIL_KEY,mResponseCourseDetailModel);
                    intent.putExtra(RegCourseUserModel_KEY,mRegCourseUserModel);
                    intent.setClass(EnrollInfoActivity.this, SignNameActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Hands the local file path to PhotoShowActivity under the extra "path".
     */
    private void forwardtoLook(String path) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoShowActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * "身份证" shows the two-sided ID area, and any other type shows the single certificate area.
     * INVISIBLE keeps the hidden area's space in the layout.
     */
    private void updatePicAreaUI(String title) {
        if (title.equals("身份证")) {
            idCardArea.setVisibility(View.VISIBLE);
            certificateArea.setVisibility(View.INVISIBLE);
        } else {
            idCardArea.setVisibility(View.INVISIBLE);
            certificateArea.setVisibility(View.VISIBLE);
        }
        tvPicLabel.setText(title+"上传");
    }

    // 10：拍照，其他：相册
    private void checkPermission(Context context, String[] permissions, String message, int requestCode, ImageView targetView) {
        // Only when every listed permission is already granted does it record the target view and
        // launch the camera (code 10) or the album (any other code). Otherwise it just asks
        // PermissionDispatcher, launches nothing, and leaves mTargetView unchanged.
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            mTargetView = targetView;
            switch (requestCode) {
                case 10:
                    startTakePhoto();
                    break;
                default:
                    startImagePick();
                    break;

            }
        } else {
            PermissionDispatcher.requestPermissions(context, message, requestCode, permissions);
        }
    }

    /**
     * 拍照
     */

    private void startTakePhoto() {
        // The empty string marks unmounted storage, and the check below then shows a toast and
        // returns before any file or intent is created.
        String sdcardPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            FileUtil.createFileDirectorys(sdcardPath);
            File saveDir = new File(sdcardPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }
        if(TextUtils.isEmpty(sdcardPath)){
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载",this);
            return;
        }
        // Names the shot to the second, for example xmzx_ followed by yyyyMMddHHmmss and .jpg. Two
        // shots within the same second get the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String pic = "xmzx_" + format.format(new Date()) + ".jpg";
        origUriFile = new File(sdcardPath, pic);
        //如果版本是 7.0 或以上 使用FileProvider
        Uri imageUri;
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(origUriFile);
        } else {
            imageUri = FileProvider.getUriForFile(
                    this,
                    getString(R.string.app_provider_file_name),
                    origUriFile);
        }
        // The camera writes the full image to origUriFile, and the camera branch of
        // onActivityResult reads that path to start the crop.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * Creates FILE_SAVEPATH first because the crop started from the result writes there. It uses
     * ACTION_GET_CONTENT below API 19 and ACTION_PICK on MediaStore images otherwise. Both paths
     * return with REQUEST_CODE_GETIMAGE_BYCROP.
     */
    private void startImagePick() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            /**新建文件夹*/
            String path = FILE_SAVEPATH;
            FileUtil.createFileDirectorys(path);
            File saveDir = new File(path);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }

        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
            startActivityForResult(wrapperIntent, REQUEST_CODE_GETIMAGE_BYCROP);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
            startActivityForResult(wrapperIntent, REQUEST_CODE_GETIMAGE_BYCROP);
        }
    }

    //隐私协议自定义点击
    private void initCheckTextView() {
        // Toggles the agreement tick and redraws its icon at a fixed size, either the success icon
        // or the unchecked one.
        mCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon size is read from R.dimen.px43 on the first tap and cached; zero in
                // either field means it has not been read yet.
                if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
                    selectDrawbleWith = (int) getResources().getDimension(R.dimen.px43);
                    selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px43);
                }
                isSelect = !isSelect;
                Drawable drawable = isSelect ? getDrawable(R.mipmap.book_success_icon) : getDrawable(R.drawable.check_unselected_icon);
                mCheckedTextView.drawDrawable(drawable, selectDrawbleWith, selectDrawbleHeight, 1);
            }
        });
        // Turns the "《用户隐私协议》" part of the label into a colored link that opens the user agreement
        // page, separate from the tick toggled by the view's own click listener.
        StringUtils.setTextOnTextView(mCheckedTextView, mCheckedTextView.getText().toString(), new StringEditBean("《用户隐私协议》", Color.parseColor("#3A5CE7"), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ForWardUtils.getToWebView(EnrollInfoActivity.this, HtmlManager.yhxy, "用户协议");
            }
        }));
    }

    /**
     * Cached icon size for the agreement tick, filled lazily in initCheckTextView.
     */
    private int selectDrawbleWith;
    private int selectDrawbleHeight;

    /**
     * 获取协议
     */
    private void getAgreementRequest() {
        // Without both corp and course there is nothing to request, so it returns before touching
        // the login data. The request sends user id, session key, corp id and course id.
        if(mCropInfoModel==null||mTempCourseModel==null){
            return;
        }
        SendSignAgreementModel agreeReq = new SendSignAgreementModel();
        agreeReq.UserId = GroupVarManager.getIntance().loginuser.UserId;
        agreeReq.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        agreeReq.CorpId = mCropInfoModel.corp_id;
        agreeReq.CourseId = mTempCourseModel.courseid;

        // An anonymous TypeToken subclass keeps the generic ArrayList<ResponseAgreementModel> type
        // that a plain class literal cannot express, so the list can be parsed.
        Type TListType = new TypeToken<ArrayList<ResponseAgreementModel>>() {}.getType();
        ZbxcAgreeMentControll.getInstance()
                .doHttpTask("ZBSignAgreementUrls", agreeReq,
                        this, new OnHttpResponse<List<ResponseAgreementModel>>() {

                            // The success callback posts an empty Runnable to the UI thread, so
                            // the agreement list is not used on this screen.
                            @Override
                            public void res(final List<ResponseAgreementModel> msg,
                                            Object object) {
                               runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }

                            // Failure hides the loading indicator and shows the server message in
                            // a dialog, posted to the UI thread.
                            @Override
                            public void onBillError(final int retCode,
                                                    final String errmessage, Object object) {
                                EnrollInfoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        canelLoading();
                                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, EnrollInfoActivity.this, null);
                                    }
                                });
                            }
                        }, TListType, null);

    }

    // 设置屏幕背景透明度
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims this window while a bottom popup is open (0.5f) and restores it with 1f.
        // FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 场地选择
     */
    private void showpAreaChoice() {
        // The popup is two thirds of the screen height; on a 1920 px tall screen that is 1920*2/3
        // = 1280 px. It is anchored at the bottom of the decor view.
        final View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_pop_choice, null);
        backgroundAlpha(0.5f);
        final int measuredHeight = getResources()
                .getDisplayMetrics().heightPixels * 2 / 3;
        final PopupWindow popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, measuredHeight);
        // A non-null background lets touches outside dismiss the popup on older platform versions,
        // together with setOutsideTouchable.
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
        popwindow.setAnimationStyle(R.style.AnimationFade);
        // 在父视图位置下方显示，加上布局参数
        popwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //设置PopupWindow的OnDismissListener，引用接口中的方法
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup, including an outside touch, ends here: the
                // adapter saves its state and the window alpha returns to 1.
                mAreaAdapter.saveDataWhenDiss();
                popwindow.dismiss();
                backgroundAlpha(1f);
            }

        });
        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        final ImageView ivClose = view.findViewById(R.id.ivClose);
        final TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        final ListView listView = view.findViewById(R.id.listView);

        // Built once. Before the course detail arrives, the list starts empty;
        // getCourseDetailRequest later pushes EfenceInfo into this adapter and refreshes it.
        if (mAreaAdapter == null) {
            ArrayList<EfenceInfoModel> tempList = new ArrayList<>();
            if(mResponseCourseDetailModel!=null){
                tempList.addAll(mResponseCourseDetailModel.EfenceInfo);
            }
            mAreaAdapter = new AreaChoiceAdapter(this, tempList);
        }
        listView.setAdapter(mAreaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaChoiceAdapter tempAdapter = (AreaChoiceAdapter) parent.getAdapter();
                tempAdapter.changeState(position);
            }
        });
        // Commits the highlighted row. The selected site's name goes into the row, and its
        // EfenceId is read later by checkLegal.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreaAdapter.saveSelected();
                mTempEfenceInfoModel = mAreaAdapter.getSelectedModel();
                mLayoutArea.setInputContent(mTempEfenceInfoModel.EfenceName);
                popwindow.dismiss();
            }
        });

        tvTitle.setText("请选择场地");

        // Closing also fires the dismiss listener, so alpha is restored there as well.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 班型选择
     */
    private void showpClassChoice() {
        // The class list comes from corp info, so without it no popup is built.
        if (mCropInfoModel == null) {
            return;
        }
        final View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_pop_choice, null);
        backgroundAlpha(0.5f);
        final int measuredHeight = getResources()
                .getDisplayMetrics().heightPixels * 2 / 3;
        final PopupWindow popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, measuredHeight);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
        popwindow.setAnimationStyle(R.style.AnimationFade);
        // 在父视图位置下方显示，加上布局参数
        popwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //设置PopupWindow的OnDismissListener，引用接口中的方法
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClassAdapter.saveDataWhenDiss();
                popwindow.dismiss();
                backgroundAlpha(1f);
            }

        });
        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        final ImageView ivClose = view.findViewById(R.id.ivClose);
        final TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        final ListView listView = view.findViewById(R.id.listView);


        // The adapter wraps mCropInfoModel.courseInfo itself, so the isSelected flags set in
        // fillContentByLogin show up as the checked row.
        if (mClassAdapter == null) {
            List<CourseModel> tempList = new ArrayList<>();
            tempList.addAll(mCropInfoModel.courseInfo);
            mClassAdapter = new ClassChoiceAdapter(this, mCropInfoModel.courseInfo);
        }
        listView.setAdapter(mClassAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassChoiceAdapter tempAdapter = (ClassChoiceAdapter) parent.getAdapter();
                tempAdapter.changeState(position);
            }
        });
        // Confirming a class replaces the current course, updates the row and refetches the
        // detail, which clears the site and refreshes sites, car type and apply type. While
        // mTempCourseModel is null the button does nothing and the popup stays open.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTempCourseModel != null) {
                    mClassAdapter.saveSelected();
                    mTempCourseModel = mClassAdapter.getSelectedModel();
                    mLayoutClass.setInputContent(mTempCourseModel.name);
                    getCourseDetailRequest();
                    popwindow.dismiss();
                }
            }
        });

        tvTitle.setText("请选择班型");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener selectDialogListener, List<String> listData) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(EnrollInfoActivity.this, R.style.transparentFrameWindowStyle, selectDialogListener, listData);
        // The dialog is shown only while the activity is not finishing; it is returned either way,
        // and callers here ignore it.
        if (!EnrollInfoActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Sets the default certificate type, then requests the course detail for the course passed in.
     */
    @Override
    protected void initData() {
        layoutCertificate.setInputContent("身份证");
        getCourseDetailRequest();
    }

    /**
     * Restores the dashed frame, empties the preview, hides the delete icon and clears the model,
     * so the slot reads as empty again.
     */
    private void resetHeadArea() {
        mHeadArea.setBackgroundResource(R.drawable.dash_rectangle_line_2f83f8_f2f6fe_bg);
        ivHead.setImageDrawable(null);
        ivHeadDelete.setVisibility(View.INVISIBLE);
        mHeadPicModel.resetData();

    }

    /**
     * ID slots fall back to their placeholder images rather than an empty view.
     */
    private void resetFrontArea() {
        ivFrontPic.setBackgroundResource(R.drawable.dash_rectangle_line_2f83f8_f2f6fe_bg);
        ivFrontPic.setImageResource(R.mipmap.identify_front_default_icon);
        ivFrontDelete.setVisibility(View.INVISIBLE);
        mFrontPicModel.resetData();
    }

    private void resetBackArea() {
        ivBackPic.setBackgroundResource(R.drawable.dash_rectangle_line_2f83f8_f2f6fe_bg);
        ivBackPic.setImageResource(R.mipmap.identify_back_default_icon);
        ivBackDelete.setVisibility(View.INVISIBLE);
        mBackPicModel.resetData();
    }

    /**
     * The other-certificate slot puts its dashed frame on certificateArea rather than on the image
     * view.
     */
    private void resetOtherArea() {
        certificateArea.setBackgroundResource(R.drawable.dash_rectangle_line_2f83f8_f2f6fe_bg);
        ivOtherDetele.setVisibility(View.INVISIBLE);
        ivOtherPic.setImageDrawable(null);
        mOtherPicModel.resetData();
    }

    /**
     * Shows a chosen picture: the dashed frame goes, the delete icon appears, and Glide loads the
     * local path into the view. The three set methods below do the same for the certificate slots.
     */
    private void setHeadArea(){
        mHeadArea.setBackground(null);
        ivHeadDelete.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(mHeadPicModel.path)
                .apply(new RequestOptions())
                .into(ivHead);    
    }
    
    private void setFrontArea() {
        ivFrontDelete.setVisibility(View.VISIBLE);
        ivFrontPic.setBackground(null);
        Glide.with(this)
                .load(mFrontPicModel.path)
                .apply(new RequestOptions())
                .into(ivFrontPic);
    }

    private void setBackArea() {
        ivBackDelete.setVisibility(View.VISIBLE);
        ivBackPic.setBackground(null);
        Glide.with(this)
                .load(mBackPicModel.path)
                .apply(new RequestOptions())
                .into(ivBackPic);
    }

    private void setOtherArea() {
        ivOtherDetele.setVisibility(View.VISIBLE);
        ivOtherPic.setBackground(null);
        Glide.with(this)
                .load(mOtherPicModel.path)
                .apply(new RequestOptions())
                .into(ivOtherPic);
    }

    /**
     * 显示照片
     * 类型：0 身份证正面，1 身份证背面，2 护照，3 其他证件，4 用户照片
     */
    private void showPic() {
        // Must run first: it selects the slot through mTempPicModel and returns its type, based on
        // mTargetView.
        final int picUploadType = getPicUploadType();
        mTempPicModel.path = mCurPicPath;
        mTempPicModel.type = picUploadType;
        switch (picUploadType) {
            case 0:
                //展示图片
                setFrontArea();
                break;
            case 1:
                setBackArea();
                //展示图片
                break;
            case 2:
            case 3:
                //展示图片
                setOtherArea();
                break;
            case 4:
                //展示用户照片
                setHeadArea();
                break;
            default:
                break;
        }
        // Decoding and encoding run off the UI thread. Until this finishes, the slot's picBase64
        // keeps its earlier value, so an immediate submit may report the photo as missing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Base64 string is written into the slot model, where checkLegal later reads
                // it for the OCR retry and the payload.
                mTempPicModel.picBase64 = picToBase64(mTempPicModel.path);
                uploadPicToServer(mTempPicModel);
            }
        }).start();
    }

    /**
     * Only certificate types 0–3 go to OCR; the portrait (4) is never uploaded here and only keeps
     * its Base64 for the registration payload.
     */
    private void uploadPicToServer(PicUploadModel picModel) {
        if (picModel.type == 0 ||
                picModel.type == 1 ||
                picModel.type == 2 ||
                picModel.type == 3) {
            uploadPicType(picModel);
        }
    }

    /**
     * Maps the tapped view to a slot and a type, and as a side effect points mTempPicModel at that
     * slot. The other slot gives 2 when the certificate is "护照" and 3 otherwise, so "军官证" gives 3.
     * Any view that is not a certificate slot, including ivHead, gives 4.
     */
    public int getPicUploadType() {
        if (mTargetView == ivFrontPic) {
            mTempPicModel = mFrontPicModel;
            return 0;
        } else if (mTargetView == ivBackPic) {
            mTempPicModel = mBackPicModel;
            return 1;
        }else if(mTargetView==ivOtherPic){
            mTempPicModel = mOtherPicModel;
            String type = layoutCertificate.getInputContent();
            if (type.equals("护照")) {
                return 2;
            } else {
                return 3;
            }
        }else {
            mTempPicModel = mHeadPicModel;
            return 4;
        }

    }

    /**
     * 照片base64压缩
     *
     * @param picPath 图片路径
     * @return base64字符串，失败返回空串
     */
    private String picToBase64(String picPath) {
        // The decoded bitmap is bounded by 3000×3000, compressed to JPEG at quality 80 and then
        // Base64-encoded. An empty path or a failed decode returns an empty string.
        if (!TextUtils.isEmpty(picPath)) {
            mBase64Bitmap = ImageUtils.getBitmapByPath(picPath, 3000, 3000);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", this);
        }
        // The bitmap is recycled right after compression so that large photos do not stay in
        // memory; only the encoded string is kept.
        if (mBase64Bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mBase64Bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mBase64Bitmap.recycle();
            mBase64Bitmap = null;
            String result = Base64.encode(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        return "";
    }

    /**
     * 用户登录成功后获取含有电话号码状态的数据
     */
    private void fillContentByLogin() {
        // The login's UserId is shown as the phone number and locked.
        if (GroupVarManager.getIntance().loginuser != null) {
            layoutPhone.setInputContent(GroupVarManager.getIntance().loginuser.UserId);
            layoutPhone.setUnEdit();
        }

        if (mCropInfoModel != null) {
            final List<CourseModel> courseInfo = mCropInfoModel.courseInfo;
            // Marks the first course in corp's list whose courseid equals the intent's course as
            // selected and saved, so the class popup opens with it checked.
            for (CourseModel item : courseInfo) {
                if (mTempCourseModel != null && mTempCourseModel.courseid.equals(item.courseid)) {
                    item.isSelected=true;
                    item.isSaveSelected=true;
                    break;
                }
            }
            if(mTempCourseModel!=null){
                mLayoutClass.setInputContent(mTempCourseModel.name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查所有信息是否合法
     */
    public Boolean checkLegal() {
        // Reads all fields, then checks them in a fixed order: site, class, licence fields,
        // certificate number, certificate photos, portrait, name, sex, nationality, address,
        // agreement, course detail. The first failure shows a toast and returns false.
        String courseid = mTempCourseModel == null ? null : mTempCourseModel.courseid;
        String EfenceId = "";
        if (mTempEfenceInfoModel != null) {
            EfenceId = mTempEfenceInfoModel.EfenceId;
        }
        // Name, certificate number and address pass through MatchUtils.replaceBlank before both
        // the checks and the payload; the other fields are used as typed.
        String name = MatchUtils.replaceBlank(mLayoutName.getInputContent());
        String sex = layoutSex.getInputContent();
        String cardType = layoutCertificate.getInputContent();
        String cardId = MatchUtils.replaceBlank(layout_identifyNum.getInputContent());
        String nationality = layoutNational.getInputContent();
        String resiAddress = MatchUtils.replaceBlank(layoutResiAddress.getInputContent());
        String busiType = mLayoutApplyType.getInputContent();
        String perDriType  = layoutDriverType.getInputContent();
        String drilicDate = layoutDriverDate.getInputContent();
        String drilicNum = layoutDriverNum.getInputContent();
        String carType = mLayoutCarType.getInputContent();


        // The site and class checks test the row text, not the models behind it.
        if (TextUtils.isEmpty(mLayoutArea.getInputContent())) {
            Toast.makeText(this, "请选择场地", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(mLayoutClass.getInputContent())) {
            Toast.makeText(this, "请选择班型", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Licence date, original class and licence number are required only when the apply type is
        // set and is not "初始领证"; an empty apply type skips them.
        if (!TextUtils.isEmpty(busiType) && !busiType.equals("初始领证")) {
            if (TextUtils.isEmpty(drilicDate)) {
                Toast.makeText(this, "请选择驾驶证初领日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(perDriType)) {
                Toast.makeText(this, "请选择原准驾车型", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(drilicNum)) {
                Toast.makeText(this, "请输入驾驶证号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The certificate number must be present before any photo check runs.
        if (TextUtils.isEmpty(cardId)) {
            Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // An ID card needs both front and back to have passed OCR; any other certificate type
            // needs only the single other slot.
            if ("身份证".equals(cardType)) {
                // Status 1 is set only by handleUploadOCR on a passing result. A photo that is
                // encoded but not yet passed is sent to OCR again and the submit stops without a
                // toast, so the user taps submit again after the result arrives.
                if (mFrontPicModel.status != 1) {
                    if(!TextUtils.isEmpty(mFrontPicModel.picBase64)){
                        uploadPicToServer(mFrontPicModel);
                    }else{
                        Toast.makeText(this, "请上传身份证人像页照片", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
                if (mBackPicModel.status != 1) {
                    if(!TextUtils.isEmpty(mBackPicModel.picBase64)){
                        uploadPicToServer(mBackPicModel);
                    }else{
                        Toast.makeText(this, "请上传身份证国徽页照片", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } else {
                if (mOtherPicModel.status != 1) {
                    if(!TextUtils.isEmpty(mOtherPicModel.picBase64)){
                        uploadPicToServer(mOtherPicModel);
                    }else{
                        Toast.makeText(this, "请上传相关证件照片", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        }

        // The portrait needs only its Base64 and no OCR pass.
        if (TextUtils.isEmpty(mHeadPicModel.picBase64)) {
            Toast.makeText(this, "请上传用户照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(nationality)) {
            Toast.makeText(this, "请选择国籍", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(resiAddress)) {
            Toast.makeText(this, "请输入您的户籍地址", Toast.LENGTH_SHORT).show();
            return false;
        }


        // The agreement tick is checked after all field checks.
        if (!isSelect) {
            Toast.makeText(this, "请勾选同意用户隐私协议", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Without course detail, SignNameActivity would get no detail extra; it is requested again
        // and this submit is refused.
        if (mResponseCourseDetailModel == null) {
            getCourseDetailRequest();
            Toast.makeText(this, "正在获取课程详情，请稍等", Toast.LENGTH_SHORT).show();
            return false;
        }

        // All user data is copied only after every check has passed.
        mSendRegCourse.UserId = GroupVarManager.getIntance().loginuser.UserId;
        mSendRegCourse.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        mSendRegCourse.Courseid = courseid;
        mSendRegCourse.EfenceId = EfenceId;
        mSendRegCourse.UserName = name;
        mSendRegCourse.Sex = sex;
        mSendRegCourse.CardType = cardType;
        mSendRegCourse.CardID = cardId;
        mSendRegCourse.Nationality = nationality;
        mSendRegCourse.ResiAddress = resiAddress;
        mSendRegCourse.BusiType = busiType;
        mSendRegCourse.TrainType = carType;
        mSendRegCourse.PicBase64 = mHeadPicModel.picBase64;
        // Any non-ID certificate sends its single picture as PicCardFront; PicCardBack is
        // cleared on that path.
        if (cardType.equals("身份证")) {
            mSendRegCourse.PicCardFront = mFrontPicModel.picBase64;
            mSendRegCourse.PicCardBack = mBackPicModel.picBase64;
        } else {
            mSendRegCourse.PicCardFront = mOtherPicModel.picBase64;
            mSendRegCourse.PicCardBack = null;
        }
        //除初始之外加上证件信息
        if (!"初始领证".equals(busiType)) {
            // These three fields are set only for apply types other than "初始领证". mSendRegCourse is
            // reused across submits, so for that type they keep any earlier values.
            mSendRegCourse.Perdritype = perDriType;
            mSendRegCourse.Drilicnum = drilicNum;
            mSendRegCourse.Fstdrilicdate = drilicDate;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop result leaves the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BY_SDCARD:
                showPic();
                break;
            // A camera shot is cropped into a new timestamped file under FILE_SAVEPATH, using the
            // ratio set by the tapped slot.
            case REQUEST_CODE_GETIMAGE_BYCAMERA: {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String pic = "xmzx_crop_" + format.format(new Date()) + ".jpg";
                mCurPicPath = FILE_SAVEPATH + pic;
                Intent intent = new Intent(this, CropActivity.class);
                // origUriFile is the file written by the camera, restored in onCreate if the
                // activity was recreated in between.
                intent.putExtra("pic_path_key", origUriFile.getPath());
                intent.putExtra("crop_return_path_Key", mCurPicPath);
                intent.putExtra("CROP_X_Ratio_KEY", xRatio);
                intent.putExtra("CROP_Y_Ratio_KEY", yRatio);
                startActivityForResult(intent, REQUEST_CODE_CROP_RESULT);
                break;
            }
            case REQUEST_CODE_GETIMAGE_BYCROP:
                // A gallery result without a data Uri is dropped.
                if (data != null && data.getData() != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String pic = "xmzx_crop_" + format.format(new Date()) + ".jpg";
                    mCurPicPath = FILE_SAVEPATH + pic;
                    Intent intent = new Intent(this, CropActivity.class);
                    // The content Uri is turned into a file path by FileUtil.getFilePath, because
                    // CropActivity takes a path.
                    intent.putExtra("pic_path_key", FileUtil.getFilePath(this, data.getData()));
                    intent.putExtra("crop_return_path_Key", mCurPicPath);
                    intent.putExtra("CROP_X_Ratio_KEY", xRatio);
                    intent.putExtra("CROP_Y_Ratio_KEY", yRatio);
                    startActivityForResult(intent, REQUEST_CODE_CROP_RESULT);
                }
                break;
            // The crop has written to mCurPicPath, which showPic assigns to the tapped slot.
            case REQUEST_CODE_CROP_RESULT:
                showPic();
                break;
            default:
                break;
        }
    }

    /**
     * Returns when no course is chosen and shows a toast when there is no network. It sends
     * courseid and UserId, then handles the detail or an error message.
     */
    public void getCourseDetailRequest() {
        if (mTempCourseModel == null) {
            return;
        }
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendCourseModel sendGetContractModel = new SendCourseModel();
            sendGetContractModel.Courseid = mTempCourseModel.courseid;
            sendGetContractModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
            ZbxcAppCorpController.getInstance()
                    .doHttpTask("GetCourseDetail", sendGetContractModel, this
                            , new OnHttpResponse<ResponseCourseDetailModel>() {
                                @Override
                                public void res(ResponseCourseDetailModel response, Object o) {
                                    // Stored on the callback thread before the status check, so
                                    // any non-null response counts as loaded for checkLegal.
                                    mResponseCourseDetailModel = response;
                                    if (mResponseCourseDetailModel != null) {
                                        // CourseStatus 0 updates the UI; any other status, and a
                                        // null response, close every activity except MainActivity.
                                        if (mResponseCourseDetailModel.CourseStatus == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mAreaAdapter!=null){
                                                        mAreaAdapter.setmListData(mResponseCourseDetailModel.EfenceInfo);
                                                        mAreaAdapter.notifyDataSetChanged();
                                                    }
                                                    mLayoutCarType.setInputContent(mResponseCourseDetailModel.TrainType);
                                                    mLayoutApplyType.setInputContent(mResponseCourseDetailModel.BusiType);
                                                    // Sites belong to the course, so the site row is
                                                    // cleared and must be picked again.
                                                    // mTempEfenceInfoModel itself is left as it was.
                                                    mLayoutArea.setInputContent("");
                                                    checkDriverPart();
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
                                public void onBillError(int retCode, String errmessage, Object object) {
                                    // The error message is shown in a dialog with the server's
                                    // text.
                                    GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, EnrollInfoActivity.this, null);
                                }
                            }, ResponseCourseDetailModel.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }


    }

    /**
     * Finishes every tracked activity except the one whose class name is listed.
     */
    private void backToMainActivity() {
        ArrayList<String> mExceptList=new ArrayList<>();
        // This must be MainActivity's fully qualified name; renaming or moving that class requires
        // changing this string.
        mExceptList.add("com.alnevex.xm.cartrain.ui.MainActivity");
        GciActivityManager.getInstance().finishAll(mExceptList);
    }

    /**
     * Sends one certificate photo to the OCR service. The slot type 0–3 is sent as CardType, so a
     * passport becomes "2".
     */
    public void uploadPicType(final PicUploadModel picUploadModel) {
        SendOCRCardModel sendOCRCardModel = new SendOCRCardModel();
        sendOCRCardModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendOCRCardModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // The decimal type string comes straight from the slot type.
        sendOCRCardModel.CardType = picUploadModel.type + "";
        sendOCRCardModel.PicUrlEncode = picUploadModel.picBase64;
        UserController
                .getInstance()
                .doHttpTask("OCRCardInfo", sendOCRCardModel,
                        this, new OnHttpResponse<ResponseOCRInfoModel>() {

                            @Override
                            public void res(final ResponseOCRInfoModel response,
                                            Object object) {
                                // A null response is ignored, so the slot keeps its status and
                                // checkLegal will send it again.
                                if (response != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleUploadOCR(response, picUploadModel.type);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onBillError(final int retCode,
                                                    final String errmessage, Object object) {
                                // A failed request only shows the message; the slot stays
                                // unverified, which blocks the submit until it passes.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GciDialogManager.getInstance().showTextToast(errmessage, EnrollInfoActivity.this);
                                    }
                                });
                            }
                        }, ResponseOCRInfoModel.class, null);
    }

    /**
     * Copies only non-empty OCR fields, so a back-side result without a name does not erase what
     * the front result filled in.
     */
    private void fillOCRData(ResponseOCRInfoModel response) {
        if (!TextUtils.isEmpty(response.OcrName)) {
            mLayoutName.setInputContent(response.OcrName);
        }
        if (!TextUtils.isEmpty(response.OcrSex)) {
            layoutSex.setInputContent(response.OcrSex);
        }
        if (!TextUtils.isEmpty(response.OcrAddr)) {
            layoutResiAddress.setInputContent(response.OcrAddr);
        }
        if (!TextUtils.isEmpty(response.OcrCardId)) {
            layout_identifyNum.setInputContent(response.OcrCardId);
        }
    }

    /**
     * Handles one OCR result by type. A pass sets the slot's status to 1 and fills fields for
     * types 0, 1 and 3 but not for passports (2). A failure shows a long toast and resets that
     * slot so the user picks again. Type 4 is never sent, so it has no branch.
     */
    private void handleUploadOCR(ResponseOCRInfoModel response, final int picType) {
        if (picType == 0) {
            if (response.OcrResult == 1) {
                mFrontPicModel.status = 1;
                fillOCRData(response);
                // A passing ID front also sets the nationality to "中国".
                layoutNational.setInputContent("中国");
            } else {
                Toast.makeText(this, "身份证正面识别不通过，请重传", Toast.LENGTH_LONG).show();
                resetFrontArea();
            }
        } else if (picType == 1) {
            if (response.OcrResult == 1) {
                mBackPicModel.status = 1;
                fillOCRData(response);
            } else {
                Toast.makeText(this, "身份证背面识别不通过，请重传", Toast.LENGTH_LONG).show();
                resetBackArea();
            }
        }else if(picType == 2){
            // Passports are only marked as passed; none of their OCR fields are copied into the
            // form.
            if (response.OcrResult == 1) {
                mOtherPicModel.status = 1;
            } else {
                Toast.makeText(this, "护照识别不通过，请重传", Toast.LENGTH_LONG).show();
                resetOtherArea();
            }
        }else if(picType==3){
            if (response.OcrResult == 1) {
                mOtherPicModel.status = 1;
                fillOCRData(response);
            } else {
                Toast.makeText(this, "识别不通过，请重传", Toast.LENGTH_LONG).show();
                resetOtherArea();
            }
        }
    }
}
