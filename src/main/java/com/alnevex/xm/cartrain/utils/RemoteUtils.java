/*
 * Routes a logged-in user to a remote-teaching screen or an external app, based on a carrier type
 * fetched from the server, and drives a remote order through payment. Server calls go through
 * TheoryController or OrderController doHttpTask with OnHttpResponse callbacks. Each callback
 * posts its dialog and activity work through runOnUiThread. The payment chain runs
 * doRemotoOrderRequest, showRemotePayInfo, ConfirmRemotePersonalOrderPay, CompleteRemotePaySign,
 * showPayPanel, paySuccessGetCarrierType and forwardByCarrierType; the coupon path,
 * doCouponPayRequest, joins it at paySuccessGetCarrierType. The static h5type field is shared
 * state: it is copied into GroupVarManager.h5type before RemoteActivity is started.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.OrderController;
import com.alnevex.xm.cartrain.controller.TheoryController;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.xm.cartrain.http.model.theory.ResponseGetRemoteCarrierType;
import com.alnevex.xm.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.xm.cartrain.http.model.theory.SendCreateRemoteOrder;
import com.alnevex.xm.cartrain.http.model.theory.SendGetRemoteCarrierType;
import com.alnevex.xm.cartrain.http.model.theory.SendPreCardConsume;
import com.alnevex.xm.cartrain.ui.IdeologicalEducationActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.PaySuccessActivity;
import com.alnevex.xm.cartrain.ui.RemoteActivity;
import com.alnevex.xm.cartrain.ui.SchoolRolRegisterActivity;

import java.util.List;

public class RemoteUtils
{
	/**
	 * Mode last chosen by forwardByCarrierType or checkJXYDT: 0 for carrier type 1, 1 for type 3,
	 * 2 for type 4. It stays -1 until one of them runs, and each time it is set it is also written
	 * to GroupVarManager.
	 */
	public static int h5type = -1;
	
	/**
	 * Set back to 0 only when carrier type 1 is routed; this class only writes it.
	 */
	public static int tongAnAdsIndex = 0;

	/**
	 * Wraps an ACTION_VIEW intent for the URL in a chooser. resolveActivity is checked on the
	 * inner intent, so the chooser opens only when some app can handle the URL; otherwise nothing
	 * happens and no message is shown.
	 */
	private static void goBrowser(BaseActivity activity, String loadUrl)
	{
		// 创建一个意图对象，这个意图帮你跳转到浏览器
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri conUrl = Uri.parse(loadUrl);
		intent.setData(conUrl);
		// 创建一个“选择框”，自己选择用什么程序打开
		Intent chooser = Intent.createChooser(intent, "请选择浏览器");
		// 你要确保有可以接收这种意图的应用在
		if (intent.resolveActivity(activity.getPackageManager()) != null)
		{
			activity.startActivity(chooser);
		}
	}

	/**
	 * Returns true and launches the package in a new task when the package has a launch intent.
	 * Returns false without starting anything when getLaunchIntentForPackage gives null.
	 */
	private static boolean checkLocalApp(BaseActivity activity, String packageName)
	{
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
		{
			return false;
		} else
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		}
	}
	
	/**
	 * 查询学籍状况
	 */
	public static void toRemoteFragment(final BaseActivity activity)
	{
		// With no logged-in user, the login screen opens and no request is sent, because the
		// request fields below all come from loginuser.
		if (GroupVarManager.getIntance().loginuser == null)
		{
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		
		SendGetRemoteCarrierType sendGetRemoteCarrierType = new SendGetRemoteCarrierType();
		sendGetRemoteCarrierType.UserId = GroupVarManager.getIntance().loginuser.UserId;
		sendGetRemoteCarrierType.CardId = GroupVarManager.getIntance().loginuser.CardId;
		sendGetRemoteCarrierType.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		
		// A loading dialog and a toast are shown before the request. Only the error path of this
		// method calls canelLoading.
		GciDialogManager2.getInstance().showLoading(" ", activity, null);
		
		GciDialogManager.getInstance().showTextToast("学籍查询中，请稍后！", activity);
		
		// Success goes to remoteDetail. Errors are handled on the UI thread by error code.
		TheoryController.getInstance().doHttpTask("GetRemoteCarrierType", sendGetRemoteCarrierType, activity,
				new OnHttpResponse<ResponseGetRemoteCarrierType>()
				{
					
					@Override
					public void res(ResponseGetRemoteCarrierType t, Object reqobj)
					{
						remoteDetail(t, activity);
					}
					
					@Override
					public void onBillError(final int errcode, final String errmessage, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								activity.canelLoading();
								// Code 603 opens IdeologicalEducationActivity with the server
								// message under "error_msg_key". Code 604 shows the message, and
								// its OK button opens SchoolRolRegisterActivity. Any other code
								// only shows the message.
								if (errcode == 603)
								{
									Intent intent = new Intent(activity, IdeologicalEducationActivity.class);
									intent.putExtra("error_msg_key", errmessage);
									activity.startActivity(intent);
								}
								else if (errcode == 604)
								{
									GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener()
									{
										
										@Override
										public void onClickOK()
										{
											Intent intent = new Intent(activity, SchoolRolRegisterActivity.class);
											activity.startActivity(intent);
										}
									}, activity, null);
									
								}
								else
								{
									GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
								}
							}
						});
					}
				}, ResponseGetRemoteCarrierType.class, null);
	}
	
	/**
	 * Hops to the UI thread and routes by t.CarrierType. A null response is ignored.
	 */
	protected static void remoteDetail(final ResponseGetRemoteCarrierType t, final BaseActivity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (t != null)
				{
					forwardByCarrierType(activity, t.CarrierType);
				}
			}
		});
	}
	
	// 支付成功，获取学籍信息
	public static void paySuccessGetCarrierType(final BaseActivity activity)
	{
		// Sends the same carrier-type query as toRemoteFragment, for use after a payment. On
		// success it also finishes the calling activity after routing. Every error code gets the
		// same plain message box, with no 603 or 604 branches.
		if (GroupVarManager.getIntance().loginuser == null)
		{
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		
		SendGetRemoteCarrierType sendGetRemoteCarrierType = new SendGetRemoteCarrierType();
		sendGetRemoteCarrierType.UserId = GroupVarManager.getIntance().loginuser.UserId;
		sendGetRemoteCarrierType.CardId = GroupVarManager.getIntance().loginuser.CardId;
		sendGetRemoteCarrierType.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		
		GciDialogManager2.getInstance().showLoading(" ", activity, null);
		
		GciDialogManager.getInstance().showTextToast("学籍查询中，请稍后！", activity);
		
		TheoryController.getInstance().doHttpTask("GetRemoteCarrierType", sendGetRemoteCarrierType, activity,
				new OnHttpResponse<ResponseGetRemoteCarrierType>()
				{
					
					@Override
					public void res(final ResponseGetRemoteCarrierType response, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								if (response != null)
								{
									forwardByCarrierType(activity, response.CarrierType);
									// finish comes after startActivity, so the new screen is
									// already launched when the paying activity closes.
									activity.finish();
								}
							}
						});
					}
					
					@Override
					public void onBillError(final int errcode, final String errmessage, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
							}
						});
					}
				}, ResponseGetRemoteCarrierType.class, null);
	}
	
	/**
	 * Maps the carrier type to a destination. For example, 1 sets h5type 0 and opens
	 * RemoteActivity; 2 checks for an installed app; 3 sets h5type 1; 4 goes through checkJXYDT
	 * (h5type 2); 33 shows a selection dialog first. Any other value, such as 0 or 5, opens
	 * PaySuccessActivity with the value under "key_carrierType".
	 */
	public static void forwardByCarrierType(final BaseActivity activity, int type)
	{
		switch (type)
		{
			case 1:
			{
				h5type = 0;
				tongAnAdsIndex = 0;
				// The global copy is written before startActivity, so it already holds the new
				// mode when the next screen starts.
				GroupVarManager.getIntance().h5type = h5type;
				Intent intent = new Intent();
				intent.setClass(activity, RemoteActivity.class);
				activity.startActivity(intent);
			}
				;
				break;
			case 2:
			{
				checkCheXueTang(activity);
			}
				;
				break;
			case 3:
			{
				h5type = 1;
				GroupVarManager.getIntance().h5type = h5type;
				Intent intent = new Intent();
				intent.setClass(activity, RemoteActivity.class);
				activity.startActivity(intent);
			}
				;
				break;
			case 4:
			{
				checkJXYDT(activity);
			}
				;
				break;
			case 33:
			{
				// The external app is checked only when the dialog calls banban(), not when the
				// dialog opens.
				DialogUtil.showSelectBanbanDialog(activity, new DialogUtil.OnBanbanClickListener()
				{
					
					@Override
					public void banban()
					{
						checkBanban(activity);
					}
				});
			}
				;
				break;
			default:
			{
				Intent intent = new Intent(activity, PaySuccessActivity.class);
				intent.putExtra("key_carrierType", type);
				activity.startActivity(intent);
			}
				;
				break;
		}
	}
	
	/**
	 * Scans every installed package for an exact name match. If found, it starts the app through a
	 * custom-scheme URI in a new task. If not, it shows a one-button notice whose callbacks do
	 * nothing.
	 */
	protected static void checkBanban(BaseActivity activity)
	{
		PackageManager packageManager = activity.getPackageManager();
		boolean isInstalled = false;
		// Flags 0 asks only for basic package info, which is enough to compare package names.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages)
		{
			if (packageInfo.packageName.equals("com.banbanjiadao.activity"))
			{
				isInstalled = true;
				break;
			}
		}
		
		if (isInstalled)
		{
			Intent intent = new Intent();
			// The launch relies on the installed app handling this URI scheme, not on its launcher
			// intent.
			intent.setData(Uri.parse("banban://banbanjiadao/startapp"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		else
		{
			GciDialogManager.getInstance().showComfire("温馨提示", "检测不到'斑斑驾道'APP,可前往应用商店安装", new String[]{"我已知道"}, false, new OnComfireListener()
			{
				
				@Override
				public void onClickOK()
				{
					
				}
				
				@Override
				public void onClickCanl()
				{
					
				}
			}, activity);
		}
	}
	
	/**
	 * Uses the same installed-package scan as checkBanban. A found package is started through its
	 * launcher intent instead of a URI.
	 */
	protected static void checkCheXueTang(BaseActivity activity)
	{
		PackageManager packageManager = activity.getPackageManager();
		boolean isInstalled = false;
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages)
		{
			if (packageInfo.packageName.equals("cn.com.drivedu.chexuetang"))
			{
				isInstalled = true;
				break;
			}
		}
		if (isInstalled)
		{
			Intent intent = packageManager.getLaunchIntentForPackage("cn.com.drivedu.chexuetang");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		else
		{
			GciDialogManager.getInstance().showComfire("温馨提示", "检测不到'车学堂'APP,可前往应用商店安装", new String[]{"我已知道"}, false, new OnComfireListener()
			{
				
				@Override
				public void onClickOK()
				{
					
				}
				
				@Override
				public void onClickCanl()
				{
					
				}
			}, activity);
		}
	}
	
	/**
	 * Makes no server call. It only records mode 2, copies it into GroupVarManager, and opens
	 * RemoteActivity.
	 */
	public static void checkJXYDT(BaseActivity activity)
	{
		h5type = 2;
		GroupVarManager.getIntance().h5type = h5type;
		Intent intent = new Intent();
		intent.setClass(activity, RemoteActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Sends Jkbd_CreateStuInfo with the same user, card and session fields as the carrier query.
	 * On success it continues to checkJXYDT; on error it calls onBillErrorAlert. It has no login
	 * check, so loginuser must already be set.
	 */
	protected static void forwardToJXYDT(final BaseActivity activity)
	{
		SendGetRemoteCarrierType sendGetRemoteCarrierType = new SendGetRemoteCarrierType();
		sendGetRemoteCarrierType.UserId = GroupVarManager.getIntance().loginuser.UserId;
		sendGetRemoteCarrierType.CardId = GroupVarManager.getIntance().loginuser.CardId;
		sendGetRemoteCarrierType.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		
		// The response class is null, so only whether the call succeeded matters, not its body.
		TheoryController.getInstance().doHttpTask("Jkbd_CreateStuInfo", sendGetRemoteCarrierType, activity,
				new OnHttpResponse<Object>()
				{
					
					@Override
					public void res(Object t, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								checkJXYDT(activity);
							}
						});
					}
					
					@Override
					public void onBillError(final int errcode, final String errmessage, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								onBillErrorAlert(errcode, errmessage, activity);
							}
						});
					}
				}, null, null);
	}
	
	/**
	 * UserId and SessionKey come from the logged-in user. The userId argument is only used as the
	 * plaintext for CardId. On success the passed dialog is dismissed when non-null. On error only
	 * a toast is shown and the dialog stays open.
	 */
	public static void doCouponPayRequest(final BaseActivity activity, final AlertDialog dialog, String userId, String preCardNo, String preCardKey)
	{
		SendPreCardConsume sendPreCardConsume = new SendPreCardConsume();
		sendPreCardConsume.UserId = GroupVarManager.getIntance().loginuser.UserId;
		sendPreCardConsume.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
		// The key is the first eight characters of the logged-in UserId, so a UserId shorter than
		// 8 characters makes substring throw StringIndexOutOfBoundsException.
		sendPreCardConsume.CardId = Des.encrypt(userId, GroupVarManager.getIntance().loginuser.UserId.substring(0, 8));
		sendPreCardConsume.PreCardNo = preCardNo;
		sendPreCardConsume.PreCardKey = preCardKey;
		
		TheoryController.getInstance().doHttpTask("PreCardConsume", sendPreCardConsume, activity, new OnHttpResponse<Object>()
		{
			
			@Override
			public void res(Object t, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						if (dialog != null)
						{
							dialog.dismiss();
						}
						
						Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
						// Pressing OK re-queries the carrier type through
						// paySuccessGetCarrierType. That routes the user and finishes this
						// activity.
						GciDialogManager.getInstance().showComfire("提示", "您的订单支付成功,状态更新需要一点时间,请您稍候...", new String[]{"确定"}, false, new OnComfireListener()
						{
							
							@Override
							public void onClickOK()
							{
								paySuccessGetCarrierType(activity);
							}
							
							@Override
							public void onClickCanl()
							{
								
							}
						}, activity);
					}
				});
			}
			
			@Override
			public void onBillError(int errcode, final String errmessage, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						Toast.makeText(activity, errmessage, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, null, null);
	}
	
	/**
	 * Builds the order from the logged-in user's id, name and card id, so loginuser must be
	 * non-null. The loading dialog is closed in both the success and error callbacks.
	 */
	public static void doRemotoOrderRequest(final BaseActivity activity)
	{
		SendCreateRemoteOrder createRemoteOrder = new SendCreateRemoteOrder();
		createRemoteOrder.UserId = GroupVarManager.getIntance().loginuser.UserId;
		createRemoteOrder.StuName = GroupVarManager.getIntance().loginuser.Name;
		createRemoteOrder.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
		GciDialogManager2.getInstance().showLoading("正在下单中...", activity, null);
		OrderController.getInstance().doHttpTask("CreateRemoteOrder", createRemoteOrder, activity, new OnHttpResponse<ResponseCreateRemoteOrder>()
		{
			
			@Override
			public void res(final ResponseCreateRemoteOrder t, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						activity.canelLoading();
						showRemotePayInfo(activity, t);
					}
				});
			}
			
			@Override
			public void onBillError(int errcode, final String errmessage, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						activity.canelLoading();
						GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
					}
				});
			}
		}, ResponseCreateRemoteOrder.class, null);
	}
	
	/**
	 * Asks before paying; Cancel does nothing. OK starts two chained requests:
	 * ConfirmRemotePersonalOrderPay with the order number, then CompleteRemotePaySign with UserId,
	 * orderNO and stuCardId, whose result goes to showPayPanel. A failure at either step ends the
	 * chain with a message box.
	 */
	protected static void showRemotePayInfo(final BaseActivity activity, final ResponseCreateRemoteOrder order)
	{
		GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false, new OnComfireListener()
		{
			
			@Override
			public void onClickOK()
			{
				SendConfirmRemotePersonalOrderPay sendConfirmRemotePersonalOrderPay = new SendConfirmRemotePersonalOrderPay();
				sendConfirmRemotePersonalOrderPay.orderNO = order.orderNO;
				GciDialogManager2.getInstance().showLoading("正在进行支付...", activity, null);
				OrderController.getInstance().doHttpTask("ConfirmRemotePersonalOrderPay", sendConfirmRemotePersonalOrderPay, activity, new OnHttpResponse<Object>()
				{
					
					@Override
					public void res(Object t, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								// The first step's loading dialog is closed before the second
								// request opens its own.
								activity.canelLoading();
								
								SendCompleteRemotePaySign sendCompleteRemotePaySign = new SendCompleteRemotePaySign();
								sendCompleteRemotePaySign.UserId = GroupVarManager.getIntance().loginuser.UserId;
								sendCompleteRemotePaySign.orderNO = order.orderNO;
								sendCompleteRemotePaySign.stuCardId = order.stuCardId;
								
								GciDialogManager2.getInstance().showLoading("获取支付信息...", activity, null);
								OrderController.getInstance().doHttpTask("CompleteRemotePaySign", sendCompleteRemotePaySign, activity, new OnHttpResponse<ResponseCompleteRemotePaySign>()
								{
									
									@Override
									public void res(final ResponseCompleteRemotePaySign t, Object reqobj)
									{
										activity.runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												activity.canelLoading();
												showPayPanel(activity, t);
											}
										});
									}
									
									@Override
									public void onBillError(int errcode, final String errmessage, Object reqobj)
									{
										activity.runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												activity.canelLoading();
												GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
											}
										});
									}
								}, ResponseCompleteRemotePaySign.class, null);
							}
						});
					}
					
					@Override
					public void onBillError(int errcode, final String errmessage, Object reqobj)
					{
						activity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								activity.canelLoading();
								GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
							}
						});
					}
				}, Object.class, null);
			}
			
			@Override
			public void onClickCanl()
			{
				
			}
		}, activity);
	}
	
	// 签名后的订单交给支付方（计费）确认：未支付时提示，已支付则查询学籍进入远程教学
	protected static void showPayPanel(final BaseActivity activity, ResponseCompleteRemotePaySign t)
	{
		// The signed response object t is itself sent as the request body, under the same method
		// name as the first confirmation step. No loading dialog is shown for this call. Success
		// continues to paySuccessGetCarrierType.
		OrderController.getInstance().doHttpTask("ConfirmRemotePersonalOrderPay", t, activity, new OnHttpResponse<Object>()
		{
			
			@Override
			public void res(Object result, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						paySuccessGetCarrierType(activity);
					}
				});
			}
			
			@Override
			public void onBillError(int errcode, final String errmessage, Object reqobj)
			{
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
					}
				});
			}
		}, Object.class, null);
	}
	
}
