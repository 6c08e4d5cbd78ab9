/*
 * Shows the confirm-unfreeze screen and collects a handwritten signature before moving on to SMS
 * verification. The submit button opens a signature popup. Confirming with a signature saves the
 * drawing as a timestamped JPEG under external storage. A worker thread reads the file back and
 * Base64-encodes it. The result goes to a main-looper handler, which wraps it in a
 * SendConfirmTransfer, starts SmsVerifiThawActivity with the extras captured in initData, and
 * finishes this screen.
 */
package com.alnevex.xm.cartrain.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.Base64;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.http.model.order.SendConfirmTransfer;
import com.alnevex.xm.cartrain.ui.view.SignPopwindow;
import com.alnevex.xm.cartrain.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类说明：确认解冻页面
 */
public class SureThawActivity extends MybaseActiviy{

	/**签名图片的存放路径*/
	public final static String SIGN_SAVEPATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/zbxc/temp/";
	/**签名图片名称*/
	public final static String SIGN_PIC_NAME = "sign.jpg";
	private TextView tvSubmit;
	private SignPopwindow mSignPopwindow;
	/**
	 * Extras of the launching intent, captured in initData and merged unchanged into the intent
	 * that opens the SMS verification screen.
	 */
	private Bundle bundle;//需要传递的信息
	/**
	 * Holds the decoded signature only while picToBase64 runs; it is recycled and set back to null
	 * once compressed.
	 */
	private Bitmap mSignBase64Bitmap;

	/**
	 * Message code posted by the encoding thread and matched in mHandler.
	 */
	public final static int FINISH_SIGN_PIC = 100;//图片处理完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayoutId());
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_sure_thaw;
	}

	@Override
	protected void initViews() {
		setTitle("确认解冻");
		((TextView)findViewById(R.id.tvDesc)).setMovementMethod(ScrollingMovementMethod.getInstance());
		tvSubmit=(TextView) GetControl(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();//弹出签名
            }
        });
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		}
	}
	
	//显示签名
	private void showPopWindow() {
		// The popup is created on the first tap and reused afterwards, while both listeners below
		// are assigned again on every show.
		if (mSignPopwindow == null) {
		mSignPopwindow = new SignPopwindow(SureThawActivity.this);
		}
		mSignPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1.f);//背景透明度恢复原有
				
			}
		});
		mSignPopwindow.setBtnClickCallBack(new SignPopwindow.BtnClickCallBack() {
			
			@Override
			public void clickSureBtn() {
				// Saving proceeds only when the popup reports a signature; otherwise a toast asks
				// for one and the popup stays open.
				if(!mSignPopwindow.getSigstatus()) {
                    Toast.makeText(SureThawActivity.this, "请手写签名!", Toast.LENGTH_SHORT).show();
                } else {
                    saveSignName();
                }
			}
			
			@Override
			public void clickCancelBtn() {
			}
		});
		// The window is dimmed to half opacity before showing, and the dismiss listener restores
		// it to 1.
		backgroundAlpha(0.5f);//背景变暗
		mSignPopwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//显示
	
	}
	
	//保存签名
	private void saveSignName() {
		try {
            // The directory is only created when external storage is mounted; the save below
            // targets the same path either way.
            if ((android.os.Environment.getExternalStorageState()).equals(android.os.Environment.MEDIA_MOUNTED)) {
                File file = new File(SIGN_SAVEPATH);
                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
            }

            String format = "yyyyMMddHHmmss";
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String date = sdf.format(new Date());
            // The 14-digit yyyyMMddHHmmss prefix gives each save its own file name down to the
            // second, in the form <timestamp>_sign.jpg.
            final String signPath = SIGN_SAVEPATH + date + "_" + SIGN_PIC_NAME;
            
            // A false result from the paint view's save shows a failure toast and starts no
            // upload; an IOException is caught below with its own toast.
            if (mSignPopwindow.getmSignPaintView().save(signPath)) {

                Toast.makeText(this, "签名上传中", Toast.LENGTH_SHORT).show();
                // Reading and encoding the image runs off the main thread, and the string is
                // handed back through mHandler rather than used here.
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						 String base64String = picToBase64(signPath);
		                    Message m = Message.obtain();
		                    m.what = FINISH_SIGN_PIC;
		                    m.obj = base64String;
		                    mHandler.sendMessage(m);
					}
				}).start();
                
            } else {
                Toast.makeText(this, "签名失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
	}
	
	// 图片转base64
	private String picToBase64(String path){
		if (!TextUtils.isEmpty(path)) {
			mSignBase64Bitmap = ImageUtils.getBitmapByPath(path);
        }else {
        	GciDialogManager.getInstance().showTextToast("图像不存在，上传失败",SureThawActivity.this);
        }
        if (mSignBase64Bitmap != null ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mSignBase64Bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            // The pixels are no longer needed once the JPEG bytes are in the stream, so the bitmap
            // is freed right away.
            mSignBase64Bitmap.recycle();
            mSignBase64Bitmap = null;
            String picStr = Base64.encode(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return picStr;
        }else {
        	return "";
        }
       
	}
	//处理完把图片base64转字符串
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(Looper.getMainLooper()){
	public void handleMessage(Message msg) {
		String base64String=(String) msg.obj;
		switch (msg.what) {
		case FINISH_SIGN_PIC:
			// If the activity is already finishing, for example because the user left while
			// encoding ran, the result is dropped and no screen is started.
			if(!SureThawActivity.this.isFinishing()){
			SendConfirmTransfer sendConfirmTransfer=new SendConfirmTransfer();
			sendConfirmTransfer.PicSignature=base64String;			
				Intent intent=new Intent(SureThawActivity.this, SmsVerifiThawActivity.class);
				intent.putExtra("key_ConfirmTransfer", sendConfirmTransfer);
				// The original extras travel alongside key_ConfirmTransfer, so the next screen
				// gets both the signature and the incoming data.
				intent.putExtras(bundle);
				startActivity(intent);
				// This screen is closed so going back from SMS verification does not return to the
				// signature step.
				SureThawActivity.this.finish();
			}
			break;

		default:
			break;
		}
	};
	};
}
