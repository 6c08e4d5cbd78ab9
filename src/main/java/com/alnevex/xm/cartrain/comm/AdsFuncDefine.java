/*
 * Integer codes 0 through 9 for forwarding targets; per its comment, code 2 plays a video.
 */
package com.alnevex.xm.cartrain.comm;

public class AdsFuncDefine {

	
	public  static  final  int  URL_FORWARD           = 0,
	 REMOTE_LEARN_FORWARD    = 1,
	 KJ_VIDEO_FORWARD        = 2,   //播放视频
	 CLASS_RECORD_FORWARD    = 3,
	 LEARN_CAR_FORWARD       = 4,
	 SCAN_LEARN_CAR_FORWARD  = 5,
	 FUND_CUSTODY_FORWARD    = 6 ,
	 LEARN_PROCESS_FORWARD    = 7,
	 REGIST_CONSULT_FORWARD  =  8,
	 TIKU_LEARN_FORWARD       =9;
}
