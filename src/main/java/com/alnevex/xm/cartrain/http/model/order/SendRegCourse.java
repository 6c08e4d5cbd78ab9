package com.alnevex.xm.cartrain.http.model.order;

import java.io.Serializable;

public class SendRegCourse implements Serializable{
		public String UserId;
		public String SessionKey;
		public String UserName;//学员姓名
		public String CardID;//证件号
		public String EfenceId;
		public String Courseid;
		/**
		 * CardType, Sex and TrainType carry numeric codes as strings, for example "1", not 1.
		 */
		public String CardType;
		/*
		1 身份证
	    2 驾驶证
	    3 居住证
	   */
		public String Sex;//男：1 女：2
		/**
		 * Only "1" and "2" are listed for TrainType.
		 */
		public String TrainType;//	1 新学员
	    //2 补充学习
		public String Fstdrilicdate;
		public String Nationality;//	国籍,默认"中国"
		public String PicSignature;
		public String PicCardBack;
		public String PicCardFront;
		public String PicBase64;
		public String Drilicnum;//	驾驶证号
		public String Perdritype;//	准驾车型
		public String ResiAddress;//	居住证地址
		public String BusiType;//	业务类型
};
