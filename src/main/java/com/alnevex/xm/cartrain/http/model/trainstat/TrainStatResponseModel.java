/*
 * Serializable flat record of int counters, each named by a prefix such as One, TwoCar or
 * ThreeSimu and a suffix such as Total, Recheck, Final, Back or First, plus tops figures and a
 * user id.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

import java.io.Serializable;

public class TrainStatResponseModel implements Serializable {

    public String UserId;

    /**
     * Total fields use Two and Three where the other suffixes use TwoCar and ThreeCar.
     */
    public  int OneTotal;   public  int TwoTotal; public  int ThreeTotal; public  int ThreeSimuTotal; public  int TwoSimuTotal;
    public  int FourTotal; public  int OneRecheck; public  int TwoCarRecheck; public  int ThreeCarRecheck; public  int ThreeSimuRecheck;
    public  int TwoSimuRecheck;  public  int FourRecheck;  public  int OneFinal;  public  int  TwoCarFinal;
    public  int ThreeCarFinal;  public  int ThreeSimuFinal;  public  int TwoSimuFinal;  public  int FourFinal; public  int OneBack;
    public  int TwoCarBack; public  int ThreeCarBack; public  int ThreeSimuBack; public  int TwoSimuBack; public  int FourBack;
    public  int TopsYours; public  int TopsAvg; public String TopsTitle;
    public  int OneFirst; public  int TwoCarFirst; public  int ThreeCarFirst; public  int ThreeSimuFirst; public  int TwoSimuFirst;
    public  int FourFirst;

    public TrainStatResponseModel(){}
}
