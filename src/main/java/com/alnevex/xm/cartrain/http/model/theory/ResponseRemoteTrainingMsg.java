/*
 * Message with id, title, content and two buttons; each Btn nests an Attach with app id, package
 * name and per-platform download URLs.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseRemoteTrainingMsg {
   public String Id;
   public String Title;
   public String Content;
   public Btn Btn1;
   public Btn Btn2;
    public static class Attach{
        public String AppId;
        public String PackageName;
        public String AndroidUrl;
        public String IOSUrl;
    }

    public  static  class Btn{
        public Attach Attach;
        public String Text;//"立即下载",
        public String Isvalid;//"true"
    }



}
