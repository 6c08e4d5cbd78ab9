/*
 * Training stats with an int day count and string totals, finals and percentages for four parts
 * plus an overall percent.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class TrainStatResponseModelNew {

    public int TotalDay;  /*自开始训练到当次查询的总天数*/
    public String OneTotal;
    public String TwoTotal;
    public String ThreeTotal;
    public String FourTotal;

    public String OneFinal;
    public String TwoFinal;
    public String ThreeFinal;
    public String FourFinal;

    public String TotalPercent;
    public String OnePercent;
    public String TwoPercent;
    public String ThreePercent;
    public String FourPercent;





}
