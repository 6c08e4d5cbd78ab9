/*
 * Routes the app's entry points to their screens: banner ads, by AdsFunc code, and the home grid,
 * by FunCodeUtils type, both map a code to one of the forwardTo methods, which start an Activity
 * with an Intent. Most routes first pass a gate that reads the shared login user from
 * GroupVarManager: needLogin only requires a logged-in user, while isLegal also requires a school
 * role. The tuition custody route is asynchronous: doQueryCourseStatus sends a status query,
 * QueryCourseResponse receives the answer, and forwardToXFTG picks the screen from its status
 * code.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.comm.FunCodeModel;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.main.AdsListModel;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.xm.cartrain.http.model.order.SendQueryCourseStatus;
import com.alnevex.xm.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.xm.cartrain.ui.DsBridgeWebActivity;
import com.alnevex.xm.cartrain.ui.EnrollSureActivity;
import com.alnevex.xm.cartrain.ui.FundCustodyActivity;
import com.alnevex.xm.cartrain.ui.IncrementListActivity;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.ui.LearnTimesActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MenuManageActivity;
import com.alnevex.xm.cartrain.ui.PendingPayActivity;
import com.alnevex.xm.cartrain.ui.PhotoShowActivity;
import com.alnevex.xm.cartrain.ui.SearchDriverSchoolActivity;
import com.alnevex.xm.cartrain.ui.SearchStudentListActivity;
import com.alnevex.xm.cartrain.ui.TiKuWebviewActivity;
import com.alnevex.xm.cartrain.ui.TrainDrivingCertActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.ui.XiaoQiaoActivity;

import java.util.ArrayList;

public class ForWardUtils {


	/**
	 * 跳转到webview
	 * @param context
	 * @param url 链接地址
	 * @param title 标题
	 */
	public static void getToWebView(Context context, String url, String title){
		Intent i1 = new Intent(context, WebviewActivity.class);
		i1.putExtra("Url", url);
		i1.putExtra("Adstitle", title);
		context.startActivity(i1);
	}


	/**
	 * Returns true when a user is logged in; otherwise it opens the login screen and returns
	 * false, so callers stop without showing anything else.
	 */
	public static boolean needLogin(BaseActivity baseActivity){
		if(GroupVarManager.getIntance().loginuser == null){
			Intent intent = new Intent(baseActivity,LoginActivity.class);
			baseActivity.startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * Two gates in order: with no logged-in user it shows a "please log in first" toast and opens
	 * login; with a user but no school role it shows the school role dialog instead. Only when
	 * both pass does it return true, and callers may then read loginuser without a null check.
	 */
	public static boolean isLegal(BaseActivity baseActivity){
		if(GroupVarManager.getIntance().loginuser == null ){
			Toast.makeText(baseActivity, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseActivity,LoginActivity.class);
			baseActivity.startActivity(intent);
			return false;
		}else if(!GroupVarManager.getIntance().hasSchoolRol()){
			DialogUtil.showSchoolRolDialog(baseActivity);
			return false;
		}
		return true;
	}

	/**
	 * True only for a logged-in user whose UserType is 1; a null user gives false instead of
	 * throwing.
	 */
	public static boolean isCoachUser(){
		if(GroupVarManager.getIntance().loginuser != null &&  GroupVarManager.getIntance().loginuser.UserType == 1){
			return true;
		}
		return false;
	}

	/**
	 * 跳转到远程教学
	 */
	public static void forwardToRemoteLearn(BaseActivity baseActivity){
		if(isLegal(baseActivity)){
			RemoteUtils.toRemoteFragment(baseActivity);
		}
	}

	/**
	 * 跳转到课件视频
	 * @param baseActivity
	 */
	public static void forwardToKJVideo(BaseActivity baseActivity){
		// Courseware videos need no login check, unlike most other routes.
		Intent intent = new Intent(baseActivity,IncrementListActivity.class);
		baseActivity.startActivity(intent);
	}

	/**
	 * 跳转到学时记录
	 * @param baseActivity
	 */
	public static void forwardToClassRecord(BaseActivity baseActivity){
		if(isLegal(baseActivity)){
			// isLegal has just guaranteed that loginuser is set. UserType 0 opens
			// LearnTimesActivity; every other value, including 1, which isCoachUser treats as a
			// coach, opens SearchStudentListActivity.
			if(GroupVarManager.getIntance().loginuser.UserType == 0){
				Intent intent = new Intent(baseActivity,LearnTimesActivity.class);
				baseActivity.startActivity(intent);
			}else{
				Intent intent = new Intent(baseActivity,SearchStudentListActivity.class);
				baseActivity.startActivity(intent);
			}
		}
	}

	/**
	 * 跳转到预约练车
	 * @param baseActivity
	 */
	public static void forwardToYYLC(BaseActivity baseActivity){
		if(isLegal(baseActivity)){
			Intent intent = new Intent(baseActivity,BookingLearnCarActivity.class);
			baseActivity.startActivity(intent);
		}
	}


	/**
	 * 跳转到驾考题库
	 * @param baseActivity
	 */
	public static void forwardToTiKu(BaseActivity baseActivity){
		if(isLegal(baseActivity)){
			Intent intent = new Intent(baseActivity,TiKuWebviewActivity.class);
			baseActivity.startActivity(intent);
		}

	}


	/**
	 * 跳转到报名咨询
	 */
	public static void forwardToBMZX(Context context){
		// Users who already have a school role get a toast, shown on the topmost tracked Activity
		// rather than the given context, and no screen opens.
		if(GroupVarManager.getIntance().hasSchoolRol()){
			GciDialogManager.getInstance().showTextToast("该功能暂不对已注册驾校学员开放", GciActivityManager.getInstance().getLastActivity());
		}else{
			Intent intent = new Intent(context,IntelligentRegistActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到学车流程
	 */
	public static void forwardToXCLC(Context context){
		Intent i1 = new Intent(context, WebviewActivity.class);
		i1.putExtra("Url", HtmlManager.xclc);
		i1.putExtra("Adstitle", "学车流程");
		context.startActivity(i1);
	}

	/**
	 * 跳转到学费托管
	 */
	public static void forwardToXFTG(final BaseActivity baseActivity, ResponseQueryCourseModel queryCourseModel, boolean finishOnPass){
		// Precondition: queryCourseModel is not null. Status 0 sends the user to pick a driving
		// school, 1 to confirm the enrolment or, when an order number exists, to the pending
		// payment page, 2 to the custody page, and -1 only shows a toast; any other value starts
		// nothing.
		int status = queryCourseModel.StatusCode;
		Intent intent = new Intent();
		if(status == 0){//需要选择驾校
			intent.putExtra("from_fun_key", true);
			intent.setClass(baseActivity, SearchDriverSchoolActivity.class);
			intent.putExtra("key_title_str", "学费托管");
			baseActivity.startActivity(intent);
		}else if(status == 1){//需要确认订单
			// An order number that is null or empty means the enrolment still needs confirming;
			// once one is set, the order goes straight to PendingPayActivity.
			if(TextUtils.isEmpty(queryCourseModel.OrderNO)){
				intent.putExtra("KEY_QueryCourseStatus",queryCourseModel);
				intent.setClass(baseActivity, EnrollSureActivity.class);
				baseActivity.startActivity(intent);
			}else{
				intent.putExtra("KEY_QueryCourseStatus",queryCourseModel);
				intent.setClass(baseActivity, PendingPayActivity.class);
				baseActivity.startActivity(intent);
			}
		}else if(status == 2){
			intent.putExtra("KEY_QueryCourseStatus",queryCourseModel);
			intent.setClass(baseActivity, FundCustodyActivity.class);
			baseActivity.startActivity(intent);
		}else if(status == -1){
			GciDialogManager.getInstance().showTextToast("已存在学籍不可报名", GciActivityManager.getInstance().getLastActivity());
		}
		// Runs after every branch, so with finishOnPass the calling Activity closes even for
		// status -1 or an unknown status.
		if(finishOnPass){
			baseActivity.finish();
		}
	}


	/**
	 * 扫一扫练车
	 * @param baseActivity
	 */
	public static void startScan(final BaseActivity baseActivity){
	}

	/**
	 * 查询学费托管状态，再由forwardToXFTG跳转到对应页面
	 */
	public static void doQueryCourseStatus(final BaseActivity baseActivity, final boolean finishOnPass){
		// Without a login, needLogin has already opened the login screen, so nothing is sent.
		if(!needLogin(baseActivity)){
			return;
		}
		SendQueryCourseStatus model = new SendQueryCourseStatus();
		// The query is identified by the session key and user id of the current login.
		model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		model.UserId = GroupVarManager.getIntance().loginuser.UserId;
		// The reply goes to QueryCourseResponse, which hands it to forwardToXFTG on the UI thread
		// together with finishOnPass.
		ZbxcOrderController.getInstance().doHttpTask(ZbxcOrderController.CMD_QueryCourseStatus, model, baseActivity,
				new QueryCourseResponse(baseActivity, finishOnPass), ResponseQueryCourseModel.class, "");
	}

	/**
	 * A null model or Activity does nothing. AdsFunc 0 opens AdsUrl in the web view, or nothing
	 * when the URL is empty; 1 to 9 route to the same targets as the grid types of equal value in
	 * FunCodeUtils; other codes do nothing.
	 */
	public static void handleBannerForward(AdsListModel model, BaseActivity baseActivity){
		if(model == null || baseActivity == null){
			return;
		}
		switch (model.AdsFunc){
			case 0://跳转到外链
				if(!TextUtils.isEmpty(model.AdsUrl)){
					Intent i1 = new Intent(baseActivity, WebviewActivity.class);
					i1.putExtra("Url", model.AdsUrl);
					i1.putExtra("Adstitle", model.AdsTitle);
					baseActivity.startActivity(i1);
				}
				break;
			case 1://跳转到远程教学
				ForWardUtils.forwardToRemoteLearn(baseActivity);
				break;
			case 2://跳转到课件视频
				ForWardUtils.forwardToKJVideo(baseActivity);
				break;
			case 3://跳转到学时记录
				ForWardUtils.forwardToClassRecord(baseActivity);
				break;
			case 4://跳转到预约练车
				ForWardUtils.forwardToYYLC(baseActivity);
				break;
			case 5://跳转到扫一扫练车
				startScan(baseActivity);
				break;
			case 6://跳转到学费托管
				// finishOnPass is false, so the banner's host Activity stays open.
				doQueryCourseStatus(baseActivity,false);
				break;
			case 7://跳转到学车流程
				ForWardUtils.forwardToXCLC(baseActivity);
				break;
			case 8://报名咨询
				ForWardUtils.forwardToBMZX(baseActivity);
				break;
			case 9://跳转到题库
				ForWardUtils.forwardToTiKu(baseActivity);
				break;
		}
	}

	/**
	 * Type values are the FunCodeUtils constants; 0 and unknown values do nothing. Beyond the
	 * banner routes it adds XiaoQiao, the menu editor, driving certificate upload and the coach
	 * page.
	 */
	public static void handleGridForward(int type, BaseActivity baseActivity){
		switch (type){
			case 0:
				break;
			case FunCodeUtils.REMOTE_LEARN_FORWARD:
				ForWardUtils.forwardToRemoteLearn(baseActivity);
				break;
			case FunCodeUtils.KJ_VIDEO_FORWARD:
				ForWardUtils.forwardToKJVideo(baseActivity);
				break;
			case FunCodeUtils.CLASS_RECORD_FORWARD:
				ForWardUtils.forwardToClassRecord(baseActivity);
				break;
			case FunCodeUtils.LEARN_CAR_FORWARD:
				ForWardUtils.forwardToYYLC(baseActivity);
				break;
			case FunCodeUtils.SCAN_LEARN_CAR_FORWARD:
				ForWardUtils.startScan(baseActivity);
				break;
			case FunCodeUtils.FUND_CUSTODY_FORWARD:
				doQueryCourseStatus(baseActivity,false);
				break;
			case FunCodeUtils.LEARN_PROCESS_FORWARD:
				ForWardUtils.forwardToXCLC(baseActivity);
				break;
			case FunCodeUtils.REGIST_CONSULT_FORWARD:
				ForWardUtils.forwardToBMZX(baseActivity);
				break;
			case FunCodeUtils.TIKU_LEARN_FORWARD:
				ForWardUtils.forwardToTiKu(baseActivity);
				break;
			case FunCodeUtils.XIAOQIAO_FORWARD:
				if(ForWardUtils.isLegal(baseActivity)){
					Intent intent = new Intent(baseActivity,XiaoQiaoActivity.class);
					baseActivity.startActivity(intent);
				}
				break;
				case FunCodeUtils.MORE_FORWARD:
					// The menu editor needs only a login, not a school role; it receives the menu
					// list saved in JPSharePreference, which getShowByHomeCode keeps up to date.
					if(!needLogin(baseActivity)){
						return;
					}
					ArrayList<FunCodeModel> funCodeModels = JPSharePreference.getInstance(baseActivity).getUserMenu();

					Intent intent = new Intent(baseActivity,MenuManageActivity.class);
					intent.putExtra(MenuManageActivity.KEY_MENU_DATA,funCodeModels);
					baseActivity.startActivity(intent);
					break;
			case FunCodeUtils.UPLOAD_DRIVING_CERT_FORWARD:
				if(ForWardUtils.isLegal(baseActivity)){
					Intent intent2 = new Intent(baseActivity,TrainDrivingCertActivity.class);
					baseActivity.startActivity(intent2);
				}
				break;
				case FunCodeUtils.COACH_LEARN_FORWARD:
					// The coach page has no login prompt: non-coaches, logged in or not, get no
					// response.
					if(ForWardUtils.isCoachUser()){
						Intent i1 = new Intent(baseActivity, DsBridgeWebActivity.class);
						baseActivity.startActivity(i1);
					}
					break;
		}
	}

	/**
	 * 看大图
	 * @param context
	 * @param path
	 */
	public static void forwardtoLook(Context context,String path){
		// PhotoShowActivity reads the picture location from the "path" extra.
		Intent i=new Intent();
		i.setClass(context,PhotoShowActivity.class);
		i.putExtra("path",path);
		context.startActivity(i);
	}
}
