/*
 * Runs the screen for filing a driving-study certificate. On open it fills the user's name and
 * masked ID number from the logged-in user, then asks the server (GetSCBStuCert) for an existing
 * record. A returned record is shown read-only, while a null response unlocks editing and the
 * bottom submit area. While the form is editable, the user types the certificate number and
 * subject-one score through one shared input dialog, picks an exam venue fetched by
 * GetSCBVenuList, and supplies a photo by camera or gallery that a background thread turns into
 * Base64. Submission checks each field in order and posts AddSCBStuCert, closing the screen on
 * success.
 */
package com.alnevex.xm.cartrain.ui;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.Base64;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZBAppScbController;
import com.alnevex.xm.cartrain.http.model.register.ExamPlaceModel;
import com.alnevex.xm.cartrain.http.model.trainstat.SendApplyCertModel;
import com.alnevex.xm.cartrain.http.model.trainstat.SendTrainCertModel;
import com.alnevex.xm.cartrain.http.model.trainstat.VenuAddressResponse;
import com.alnevex.xm.cartrain.http.model.user.PicUploadModel;
import com.alnevex.xm.cartrain.ui.adapter.ExamPlaceListAdapter;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.ui.dialog.InputEditDialog;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.IdCardUtils;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 备案驾驶学习证明
 */

public class TrainDrivingCertActivity extends MybaseActiviy {
   /**
    * State of the agreement checkbox, flipped on each tap in initCheckTextView; doApplyRequest
    * refuses to submit while it is false.
    */
   private boolean isSelect = false;
   /**
    * Option labels for the picture source dialog; index 0 leads to the camera path and any other
    * index to the gallery path.
    */
   private List<String> popwindowsTitles = Arrays.asList("拍照", "相册");
   /**
    * Holds the chosen picture's local path and its Base64 form; a non-empty path makes a tap on
    * the picture open a preview, and the Base64 text is what doApplyRequest sends.
    */
   private PicUploadModel mFrontPicModel = new PicUploadModel();
   public int xRatio = 2;
   public int yRatio = 3;
   /**
    * Request codes matched in onActivityResult; startTakePhoto launches with 1 and startImagePick
    * with 2, so a gallery result lands in the case named BYCROP, which reads the path from the
    * returned Uri.
    */
   private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;//调用相机拍照
   private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
   private final int REQUEST_CODE_GETIMAGE_BY_SDCARD = 0;
   private final int REQUEST_CODE_CROP_RESULT = 4;
   private int selectDrawbleWith;
   private int selectDrawbleHeight;
   // 临时存储
   private File origUriFile;//原始图片
   /**
    * Path of the most recent camera or gallery picture, copied into mFrontPicModel by showPic.
    */
   private String mCurPicPath;
   /**
    * Gallery folder under external storage, computed once when the class loads; startImagePick
    * creates it if storage is mounted.
    */
   private static final String FILE_SAVEPATH = Environment
           .getExternalStorageDirectory().getAbsolutePath()
           + "/zbxc/Regrist/";
   /**
    * Generation counter for picture encodes: showPic and resetFrontArea both increment it, and a
    * finished encode is stored only if its captured number still matches.
    */
   private int mPicSeq;
   private RegristLabelInputLayout layoutName;
   private RegristLabelInputLayout layout_identifyNum;
   private RegristLabelInputLayout layout_Drive_Num;
   private RegristLabelInputLayout layoutSuject1;
   private RegristLabelInputLayout layoutSuject1_place;
   private ImageView ivFrontPic;
   private ImageView ivFrontDelete;
   private DrawableTextView checkedTextView;
   private Button btnRegister;
   /**
    * One dialog reused for every typed field; showInputMsgDialog rebinds it to the target layout
    * each time.
    */
   private InputEditDialog mInputEditDialog;
   /**
    * Venue list shared by reference with mPlaceListAdapter, so clearing and refilling it in
    * doGetPlaceListRequest changes what the adapter shows.
    */
   private ArrayList<ExamPlaceModel> mListData = new ArrayList<>();
   private ExamPlaceListAdapter mPlaceListAdapter;
   /**
    * Venue last confirmed with the popup's submit button, used to pre-select the matching entry
    * when the popup reopens.
    */
   private ExamPlaceModel mTempPlaceModel;
   /**
    * Stays false while an existing record is displayed; getStuCertRequest sets it true only when
    * the server returns no record, and most click handlers return early until then.
    */
   private boolean isAbleEdit  = false;
   private ScrollView scrollView;
   private ViewGroup layoutBottom;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(getActivityLayoutId());
      // Restores the pending camera output file so a photo taken while the activity was recreated
      // can still be found in onActivityResult.
      if (savedInstanceState != null && savedInstanceState.getString("origUriFile") != null) {
         origUriFile = new File(savedInstanceState.getString("origUriFile"));
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Persists the camera target path; without it origUriFile would be null after recreation and
      // the camera case in onActivityResult would throw NullPointerException.
      if (origUriFile != null) {
         outState.putString("origUriFile", origUriFile.getPath());
      }
   }

   @Override
   protected int getActivityLayoutId() {
      return R.layout.activity_train_driving_cert;
   }

   @Override
   protected void initData() {

   }

   @Override
   protected void initViews() {
      setTitle("备案驾驶学习证明");
      scrollView = findViewById(R.id.scrollView);
      // Starts with no bottom padding because the bottom submit area stays hidden until editing is
      // allowed.
      scrollView.setPadding(0, 0, 0, 0);
      scrollView.setFocusable(true);
      layoutName = (RegristLabelInputLayout) findViewById(R.id.layoutName);
      layout_identifyNum = (RegristLabelInputLayout) findViewById(R.id.layout_identifyNum);
      layout_Drive_Num = (RegristLabelInputLayout) findViewById(R.id.layout_Drive_Num);
      layoutSuject1 = (RegristLabelInputLayout) findViewById(R.id.layoutSuject1);
      layoutSuject1_place = findViewById(R.id.layoutSuject1_place);
      ivFrontPic = (ImageView) findViewById(R.id.ivFrontPic);
      ivFrontDelete = findViewById(R.id.ivFrontDelete);
      checkedTextView = (DrawableTextView) findViewById(R.id.checkedTextView);
      btnRegister = findViewById(R.id.btn_register);
      layoutBottom = findViewById(R.id.layoutBottom);
      layoutBottom.setVisibility(View.GONE);
      initCheckTextView();
      initListener();
      // Identity fields are filled locally first; the network call that follows decides whether
      // the rest of the form is editable.
      fillContentByLogin();
      getStuCertRequest();
   }
   private void fillContentByLogin(){
      // Does nothing when no user is logged in, leaving name and ID blank.
      if(GroupVarManager.getIntance().loginuser!=null){
         layoutName.setInputContent(GroupVarManager.getIntance().loginuser.Name);
         layoutName.setUnEdit();
         // 身份证解码
         String userIdSub = GroupVarManager.getIntance().loginuser.UserId
                 .substring(0, 8);
          // The first eight characters of the user id serve as the key for decrypting the stored
          // card id, and substring throws if the id is shorter than eight characters; the plain
          // number is then passed to the masking helper with 6 and 4 before display.
          String cardNo = Des.decrypt(
                 GroupVarManager.getIntance().loginuser.CardId, userIdSub);
         layout_identifyNum.setInputContent(IdCardUtils.showIdCardMaskStar(cardNo, 6, 4));
         layout_identifyNum.setUnEdit();
      }
   }

    private void initListener() {
        // Each editable field opens the shared input dialog only when isAbleEdit is true; the
        // certificate number dialog gets limits 0 and 30, the score dialog 5 and 0.
        layout_Drive_Num.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAbleEdit){
                    return;
                }
                showInputMsgDialog(layout_Drive_Num,"驾驶学时证明编号","请输入内容",0,30);
            }
        });
        layoutSuject1.setEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAbleEdit){
                    return;
                }
                showInputMsgDialog(layoutSuject1,"科目一考試分數","请输入内容",5,0);
            }
        });
       layoutSuject1_place.setEditTextClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (!isAbleEdit){
                   return;
               }
               MatchUtils.replaceBlank(layout_identifyNum.getInputContent());
               // The venue is never typed; each tap fetches the venue list from the server again.
               doGetPlaceListRequest();

           }
       });
        ivFrontPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAbleEdit){
                    return;
                }
                // 显示大图
                if (!TextUtils.isEmpty(mFrontPicModel.path)) {
                    // Once a picture exists, a tap previews it instead of choosing a new one, so
                    // the delete button has to be used before replacing it.
                    forwardtoLook(mFrontPicModel.path);
                   return;
                }
                xRatio = 1;
                yRatio = 1;
                showSelectDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            // Camera needs camera and storage permissions and uses request code
                            // 10, which checkPermission maps to startTakePhoto; the gallery choice
                            // uses 11 and only storage permissions.
                            checkPermission(TrainDrivingCertActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},null,10,ivFrontPic);
                        }else {
                            checkPermission(TrainDrivingCertActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},null,11,ivFrontPic);
                        }

                    }
                }, popwindowsTitles);
            }
        });
        ivFrontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the picture; unlike the other handlers this one is not gated by
                // isAbleEdit.
                resetFrontArea();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAbleEdit){
                    return;
                }
                doApplyRequest();

            }
        });
    }

   private void checkPermission(Context mContext, String[] permissionArrays, String explianStr, int requestCode,ImageView targetJustView) {

      //判断是否有权限
      if (PermissionDispatcher.hasPermissions(mContext, permissionArrays)) {

         // Capture starts only when every listed permission is already held, and mTargetView
         // records which image view asked; otherwise only the permission request is sent with the
         // same code, and nothing starts in this call.
         mTargetView = targetJustView;

         // Code 10 means camera; any other code opens the gallery.
         if (requestCode==10){
            startTakePhoto();
         }else {
            startImagePick();
         }
      } else {
         //请求权限
         PermissionDispatcher.requestPermissions(mContext, explianStr, requestCode, permissionArrays);

      }
   }
   private ImageView mTargetView;
   private BottomCirTraDialog showSelectDialog(BottomCirTraDialog.SelectDialogListener listener, List<String> titles) {
      BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.transparentFrameWindowStyle, listener, titles);
      // The dialog is built either way but shown only while the activity is not finishing, so no
      // window is attached to a closing activity.
      if (!isFinishing()) {
         dialog.show();
      }

      return dialog;
   }
   private void forwardtoLook(String imgUrl){
      // Hands the local path to PhotoShowActivity under the extra key path.
      Intent intent=new Intent();
      intent.setClass(this, PhotoShowActivity.class);
      intent.putExtra("path", imgUrl);
      startActivity(intent);
   }
   private void startTakePhoto() {

      //存储路径
      String FILE_StringPATH = "";

      // The path stays empty when external storage is not mounted, which triggers the toast below
      // and aborts before the camera is launched.
      if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {
         FILE_StringPATH = Environment
                 .getExternalStorageDirectory().getAbsolutePath()
                 + "/xmzx/Camera/";
         FileUtil.createFileDirectorys(FILE_StringPATH);
         File file = new File(FILE_StringPATH);
         if (!file.exists()) {
            file.mkdirs();// 创建文件夹
         }
      }
      if (TextUtils.isEmpty(FILE_StringPATH)){
         GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载",TrainDrivingCertActivity.this);
         return;
      }
      //格式 时间.jpg
      SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
      Date date = new java.util.Date();
      // The name is xmzx_ followed by a 14-digit yyyyMMddHHmmss timestamp, so two shots in the
      // same second share a file name.
      String fileName = "xmzx_" + df.format(date) + ".jpg";

      // Kept in a field, and saved in onSaveInstanceState, because the camera writes to this file
      // and onActivityResult reads its path afterwards.
      origUriFile = new File(FILE_StringPATH, fileName);
      Uri photoURI = null;
      // Before API 24 a plain file Uri is passed; from 24 on a content Uri from FileProvider is
      // used with the authority read from a string resource, since file Uris may not be handed to
      // other apps there.
      if (Build.VERSION.SDK_INT < 24) {
         photoURI = Uri.fromFile(origUriFile);
      } else {
         photoURI = FileProvider.getUriForFile(this, getString(R.string.app_provider_file_name),origUriFile);
      }

      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
      // Request code 1 matches REQUEST_CODE_GETIMAGE_BYCAMERA; the result carries no data, and the
      // image is found through origUriFile.
      startActivityForResult(intent, 1);
   }

   private void startImagePick(){
      // Makes sure the gallery folder exists; the picked image itself is not copied there by this
      // method.
      if (Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED)) {//创建文件夹
         String fileString = FILE_SAVEPATH;
         FileUtil.createFileDirectorys(fileString);
         File file = new File(fileString);
         if (!file.exists()) {
            file.mkdirs();// 创建文件夹
         }
      }
      // Below API 19 the generic content chooser is used, from 19 on the media store image picker;
      // both results come back under request code 2 with the picked Uri in the Intent data.
      if (Build.VERSION.SDK_INT < 19) {
         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_GET_CONTENT);
         intent.setType("image/*");
         startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
      } else {
         Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         intent.setType("image/*");
         startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
      }
   }
   private void initCheckTextView() {
      checkedTextView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The icon size is read from the px43 dimension on the first tap and cached in the two
            // fields for later taps.
            if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
               selectDrawbleWith = (int) getResources().getDimension(R.dimen.px43);
               selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px43);
            }
            isSelect = !isSelect;
            // Each tap flips the state and swaps between the success icon and the unselected icon.
            Drawable mDrawable = isSelect ? getDrawable(R.mipmap.book_success_icon) : getDrawable(R.drawable.check_unselected_icon);
            checkedTextView.drawDrawable(mDrawable, selectDrawbleWith, selectDrawbleHeight, 1);
         }
      });
      CharSequence text = checkedTextView.getText();
      // Turns the words 用户协议 and 隐私协议 inside the checkbox text into blue clickable spans that open
      // the matching HtmlManager page in a web view.
      StringUtils.setTextOnTextView(checkedTextView,text.toString(),new StringEditBean("用户协议", Color.parseColor("#3A5CE7"), new ClickableSpan(){

         @Override
         public void onClick(View widget) {
            ForWardUtils.getToWebView(TrainDrivingCertActivity.this, HtmlManager.yhxy,"用户协议");
         }

      }),new StringEditBean("隐私协议", Color.parseColor("#3A5CE7"), new ClickableSpan(){

         @Override
         public void onClick(View widget) {
            ForWardUtils.getToWebView(TrainDrivingCertActivity.this, HtmlManager.ysxy,"隐私政策");
         }

      }));
   }
   private void showInputMsgDialog(final RegristLabelInputLayout regristLabelInputLayout, String title, String hint, int limitMix, int limitMax) {
      // Short form with no listener, so the entered text is simply written back into the given
      // field.
      showInputMsgDialog(regristLabelInputLayout, title, hint, limitMix, limitMax, null);
   }
   private void showInputMsgDialog(final RegristLabelInputLayout regristLabelInputLayout, String title, String hint, int limitMix, int limitMax, InputEditDialog.OnTextSendListener listener) {

      // Created on first use and afterwards only rebound to the new field, title, hint and limits,
      // so one input dialog serves every field.
      if (mInputEditDialog == null) {
         mInputEditDialog = new InputEditDialog(this, title, hint, limitMix, limitMax, regristLabelInputLayout);
      } else {
         mInputEditDialog.setRegristLabelInputLayout(regristLabelInputLayout, title, hint, limitMix, limitMax);
      }
      // The listener is replaced on every call; without the default one, the previous field's
      // listener would receive the new text.
      if (listener != null) {
         mInputEditDialog.setmOnTextSendListener(listener);
      } else {
         mInputEditDialog.setmOnTextSendListener(new InputEditDialog.OnTextSendListener() {
            @Override
            public void onTextSure(String input) {
               regristLabelInputLayout.setInputContent(input);
            }
         });
      }
      // 弹出时始终显示软键盘
      mInputEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      mInputEditDialog.show();
   }
   private void showpPlaceListChoice(){
      View popView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_pop_choice, null);
      // Dims the activity window to half opacity while the popup is open; the dismiss listener
      // restores full opacity.
      backgroundAlpha(0.5f);

      // Popup height is two thirds of the screen, for example 1600 pixels on a display 2400 pixels
      // high.
      int dismHeight = (getResources().getDisplayMetrics().heightPixels * 2) / 3;

      final PopupWindow popwindow = new PopupWindow(popView,
              ViewGroup.LayoutParams.MATCH_PARENT, dismHeight);
      // A background together with outside-touchable and focusable lets a tap outside or the back
      // key close the popup.
      popwindow.setBackgroundDrawable(new BitmapDrawable());
      popwindow.setOutsideTouchable(true);
      popwindow.setFocusable(true);
      popwindow.setAnimationStyle(R.style.AnimationFade);
      popwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
      // Every way of closing (outside tap, back key, close icon, submit) ends here, where the
      // adapter's saveDataWhenDiss runs and the window opacity returns to full.
      popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {

            mPlaceListAdapter.saveDataWhenDiss();
            popwindow.dismiss();
            backgroundAlpha(1.0f);
         }
      });
      TextView tvTitle = popView.findViewById(R.id.tvTitle);
      ImageView ivClose = popView.findViewById(R.id.ivClose);
      TextView tvSubmit = popView.findViewById(R.id.tvSubmit);
      ListView listView = popView.findViewById(R.id.listView);

      // 处理选中
      if (mTempPlaceModel!=null){
         // Marks each venue whose name equals the last confirmed one as selected and
         // save-selected, so reopening shows the previous choice; names are compared because the
         // model objects are rebuilt on each fetch.
         for (ExamPlaceModel model:mListData){
            if (model.Place_Name.equals(mTempPlaceModel.Place_Name)){
               model.isSelected = true;
               model.isSaveSelected = true;
            }
         }
      }
      // The adapter is created once and reused, and it keeps pointing at mListData.
      if (mPlaceListAdapter == null) {
         mPlaceListAdapter = new ExamPlaceListAdapter(this, mListData);
      }
      listView.setAdapter(mPlaceListAdapter);

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
             ExamPlaceListAdapter adapter=(ExamPlaceListAdapter) adapterView.getAdapter();
             // A row tap only changes the adapter's selection state; nothing is written to the
             // form until submit.
             adapter.changeState(i);
         }
      });
      tvSubmit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Submit commits the adapter's selection and copies the chosen venue name into the
            // field; if nothing is selected, the field keeps its value.
            mPlaceListAdapter.saveSelected();
           mTempPlaceModel = mPlaceListAdapter.getSelectedModel();
           if (mTempPlaceModel!=null){
              // 显示选中的考试场地
              layoutSuject1_place.setInputContent(mTempPlaceModel.Place_Name);
           }
            popwindow.dismiss();
         }
      });

      tvTitle.setText("请选择考试场地");
      ivClose.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            popwindow.dismiss();
            backgroundAlpha(1.0f);
         }
      });
   }
   @Override
   public void backgroundAlpha(float bgAlpha) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      // Alpha applies to the whole activity window: 0.5 while the venue popup is open, 1.0 after
      // it closes.
      lp.alpha = bgAlpha; //0.0-1.0
      getWindow().setAttributes(lp);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
   }
   public void doGetPlaceListRequest() {
      // Sends the user id, encrypted card id and session key; the names in the reply's VenuDic
      // become ExamPlaceModel entries.
      if (NetworkAPIUtil.isConnectivity(this)) {
         SendTrainCertModel mModel = new SendTrainCertModel();
         mModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
         mModel.CardId = GroupVarManager.getIntance().loginuser.CardId;
         mModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
         ZBAppScbController.getInstance().doHttpTask("GetSCBVenuList", mModel, this, new OnHttpResponse<VenuAddressResponse>() {
            @Override
            public void res(VenuAddressResponse response, Object other) {
               if (response!=null){
                  runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        if (response != null) {
                           mListData.clear();
                           mListData.addAll(buildExamPlace(response.VenuDic));
                           // Exactly one venue is filled in directly without a popup, two or more
                           // open the choice popup, and an empty list leaves the field unchanged.
                           if (mListData.size()==1){
                              layoutSuject1_place.setInputContent(mListData.get(0).Place_Name);
                           }else if (mListData.size()>1){ // 有多个考试场地需要选择
                              showpPlaceListChoice();
                           }
                        }
                     }
                  });
               }
            }

            @Override
            public void onBillError(int errorCode, String erroMesg, Object other) {
               Toast.makeText(TrainDrivingCertActivity.this, erroMesg, Toast.LENGTH_SHORT).show();
            }
         }, VenuAddressResponse.class, "");
      } else {
         GciDialogManager.getInstance().showTextToast("无网络连接", this);
      }
   }

   /**
    * Wraps each venue name in a new model with default selection flags, keeping the order; an
    * empty list gives an empty result, and a null list throws NullPointerException.
    */
   public ArrayList<ExamPlaceModel> buildExamPlace(List<String> venuDic) {
      ArrayList<ExamPlaceModel> list = new ArrayList<>();
      for (String name:venuDic){
         ExamPlaceModel model = new ExamPlaceModel();
         model.Place_Name = name;
         list.add(model);
      }
      return list;
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any cancelled or failed result is ignored, so the previous picture and state stay
      // unchanged.
      if(resultCode!=RESULT_OK){
         return;
      }
      switch (requestCode){
         case REQUEST_CODE_GETIMAGE_BY_SDCARD:
            showPic();
            break;
         case REQUEST_CODE_GETIMAGE_BYCAMERA:
            // The camera returns no data; the path comes from origUriFile, set in startTakePhoto.
            mCurPicPath = origUriFile.getPath();
            showPic();
            break;
         case REQUEST_CODE_GETIMAGE_BYCROP:
            // Gallery results carry a Uri that FileUtil resolves to a file path; without data
            // nothing changes.
            if (data!=null&&data.getData()!=null){
               mCurPicPath =FileUtil.getFilePath(this, data.getData());
               showPic();
            }
            break;
         case REQUEST_CODE_CROP_RESULT:
            showPic();
            break;
      }
   }

   /**
    * Points the model at mCurPicPath, shows the picture at once, and encodes it on a separate
    * thread.
    */
   private void showPic(){
      mFrontPicModel.path = mCurPicPath;
      setFrontArea();
      // For example, picking photo A gives seq 1; if the counter moves to 2 before A finishes, A's
      // result arrives with 1 != 2 and is dropped. Until an encode is stored, doApplyRequest still
      // sees the earlier picBase64.
      final int seq = ++mPicSeq;
      final String path = mFrontPicModel.path;
      new Thread(new Runnable() {
         @Override
         public void run() {
            // Decoding and compressing run off the UI thread, and only the final assignment is
            // posted back to it, so the field is written on the UI thread alone.
            final String base64 = picToBase64(path);
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if (seq == mPicSeq) {
                     mFrontPicModel.picBase64 = base64;
                  }
               }
            });
         }
      }).start();
   }
   /**
    * Decodes the file with 3000 and 3000 as size arguments, compresses it to JPEG at quality 85
    * and Base64-encodes the bytes; it returns an empty string when the path is empty or decoding
    * yields no bitmap, which later makes doApplyRequest ask for a picture.
    */
   private String picToBase64(String path) {
      Bitmap bitmap = null;
      if (!TextUtils.isEmpty(path)) {
         bitmap = ImageUtils.getBitmapByPath(path, 3000, 3000);
      } else {
         GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", this);
      }

      if (bitmap != null) {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
         // The bitmap is recycled right after compression because only the compressed bytes are
         // needed from here on.
         bitmap.recycle();
         byte[] imgbyte = baos.toByteArray();
         Log.e("Morgan","imgbyte byte[].size = " + imgbyte.length);
         String base64 = Base64.encode(imgbyte);
         try {
            baos.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

         return base64;
      }
      return "";
   }
   private void setFrontArea() {
      ivFrontDelete.setVisibility(View.VISIBLE);
      // Clears the placeholder background before Glide loads the local file into the view.
      ivFrontPic.setBackground(null);
      Glide.with(this).load(mFrontPicModel.path).apply(new RequestOptions()).into(ivFrontPic);
   }

   private void resetFrontArea() {
      ivFrontPic.setImageResource(R.mipmap.drive_cert_default_bg);
      // 隐藏删除按钮
      ivFrontDelete.setVisibility(View.INVISIBLE);
      // Bumping the counter discards any encode still running for the removed picture.
      mPicSeq++;
      mFrontPicModel.resetData();
   }
   /**
    * Loads any existing certificate for the logged-in user; the response decides between a
    * read-only display and an editable form.
    */
   public void getStuCertRequest(){
      SendTrainCertModel mModel = new SendTrainCertModel();
      mModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
      mModel.CardId = GroupVarManager.getIntance().loginuser.CardId;
      mModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
      if (NetworkAPIUtil.isConnectivity(this)){
         ZBAppScbController.getInstance().doHttpTask("GetSCBStuCert",mModel, this, new OnHttpResponse<SendApplyCertModel>() {
            @Override
            public void res(SendApplyCertModel response, Object other) {
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // A non-null record fills number, score and venue and leaves isAbleEdit
                     // false, so the form stays read-only and the submit area hidden.
                     if(response != null){
                        layout_Drive_Num.setInputContent(response.CertificateNum);
                        layoutSuject1.setInputContent(String.valueOf(response.Scores));
                        layoutSuject1_place.setInputContent(response.Venue);
                        if (!TextUtils.isEmpty(response.FileBase64)){
                           // Starts as an empty array so that a Base64 decode failure still passes
                           // a non-null byte array to Glide.
                           byte[] imageByteArray = new byte[0];
                           try {
                              imageByteArray = Base64.decodeToByteArray(response.FileBase64);
                              Log.e("Morgan","imageByteArray byte[].size = " + imageByteArray.length);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           // Memory and disk caching are turned off, so the bytes from this
                           // response are decoded fresh rather than taken from an earlier load.
                           RequestOptions options = new RequestOptions()
                                   .skipMemoryCache(true)
                                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                                   .priority(Priority.HIGH);
                           Glide.with(TrainDrivingCertActivity.this).load(imageByteArray).apply(options).into(ivFrontPic);
                        }

                     }else {
                        // No record: editing is enabled, 110 dp of bottom padding makes room for
                        // the now visible bottom area, and the picture slot is reset to its
                        // placeholder.
                        isAbleEdit = true;
                        scrollView.setPadding(0, 0, 0, DensityUtil.dp2px(TrainDrivingCertActivity.this, 110));
                        scrollView.setFocusable(true);
                        layoutBottom.setVisibility(View.VISIBLE);
                        resetFrontArea();
                     }
                  }
               });
            }

            @Override
            public void onBillError(int errorCode, String erroMesg, Object other) {
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     Toast.makeText(TrainDrivingCertActivity.this, erroMesg, Toast.LENGTH_SHORT).show();
                  }
               });
            }
         }, SendApplyCertModel.class, null);
      }else{
         GciDialogManager.getInstance().showTextToast("无网络连接", this);
      }
   }
   /**
    * Checks the fields in a fixed order and stops at the first failure with a toast: certificate
    * number, score, venue, encoded picture, then the agreement box. Each field that passes has its
    * error tip hidden.
    */
   public void doApplyRequest() {
      String drivingNumValue = layout_Drive_Num.getInputContent();
      String subject1Value = layoutSuject1.getInputContent();
      String placeValue = layoutSuject1_place.getInputContent();
      // 驾驶证明编号
      if (TextUtils.isEmpty(drivingNumValue)) {
         layout_Drive_Num.showErrorTip();
         Toast.makeText(this, "请输入驾驶学习证明编号", Toast.LENGTH_SHORT).show();
         return;
      } else {
         layout_Drive_Num.hideErrorTip();
      }
      // 科目一分数
      if (TextUtils.isEmpty(subject1Value)) {
         layoutSuject1.showErrorTip();
         Toast.makeText(this, "请输入科目一考試分数", Toast.LENGTH_SHORT).show();
         return;
      } else {
         layoutSuject1.hideErrorTip();
      }
      // 科目一考试场地
      if (TextUtils.isEmpty(placeValue)) {
         layoutSuject1_place.showErrorTip();
         Toast.makeText(this, "请输入科目一考试场地", Toast.LENGTH_SHORT).show();
         return;
      } else {
         layoutSuject1_place.hideErrorTip();
      }
      // 图片是否上传
      if (TextUtils.isEmpty(mFrontPicModel.picBase64)) {
         // Also reached when a picture is shown but its background encode has not finished yet or
         // produced an empty string.
         Toast.makeText(this, "请上传学习驾驶证明的图片", Toast.LENGTH_SHORT).show();
         return;
      }
      if (!isSelect){
         Toast.makeText(this, "请勾选已阅读并同意", Toast.LENGTH_SHORT).show();
         return;

      }
      // The score text is parsed as an int; text that is not a whole number throws
      // NumberFormatException here.
      int score = Integer.valueOf(layoutSuject1.getInputContent());
      SendApplyCertModel mModel = new SendApplyCertModel();
      // 当前用户信息
      mModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
      mModel.CardId = GroupVarManager.getIntance().loginuser.CardId;
      mModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
      mModel.CertificateNum = drivingNumValue;
      mModel.Scores = score;
      mModel.Venue = placeValue;
      // The Base64 text produced by showPic is sent as the file content.
      mModel.FileBase64 = mFrontPicModel.picBase64;
      if (NetworkAPIUtil.isConnectivity(this)){
         ZBAppScbController.getInstance().doHttpTask("AddSCBStuCert",mModel, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object other) {
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // Success closes the screen; failures go to UtilErrorBack with the server
                     // code and message and leave the form as it was.
                     Toast.makeText(TrainDrivingCertActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                     finish();
                  }
               });
            }

            @Override
            public void onBillError(int errorCode, String erroMesg, Object other) {
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     UtilErrorBack.handleUserError(errorCode, erroMesg);
                  }
               });
            }
         }, null, null);
      }else{
         GciDialogManager.getInstance().showTextToast("无网络连接", this);
      }
   }

}
