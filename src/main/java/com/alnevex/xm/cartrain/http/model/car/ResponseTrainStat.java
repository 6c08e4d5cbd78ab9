package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

/**
 * Study-hour progress per subject, with subjects two and three split into car and simulator parts.
 * The counters are boxed Integers, so any read that unboxes them fails if one is null.
 */
public class ResponseTrainStat   implements Serializable {


    //顶部Tab
    public String TopsTitle;

    /**
     * 您的数值
     */
    public Integer TopsYours;

    //平均值
    public Integer TopsAvg;

    /**
     * 科目1进度  累计学时
     */
    public Integer OneTotal;

    /**
     * 科目1进度  后台补录
     */
    public Integer OneBack;

    /**
     * 科目1进度  初次驾车
     */
    public Integer OneFirst;

    /**
     * 科目1进度  复训
     */
    public Integer OneRecheck;

    //科目1进度  总学时
    public Integer OneFinal;

    /**
     * 科目4进度  累计学时
     */
    public Integer FourTotal;

    /**
     * 科目4进度  后台补录
     */
    public Integer FourBack;

    /**
     * 科目4进度  初次驾车
     */
    public Integer  FourFirst;

    /**
     * 科目4进度  复训
     */
    public Integer FourRecheck;

    /**
     * 科目4进度  总学时
     */
    public Integer  FourFinal;

    /**
     * 科目2进度  累计学时
     */
    public Integer TwoTotal;

    /**
     * 科目2车训  后台补录
     */
    public Integer TwoCarBack;

    /**
     * 科目2车训  初次驾车
     */
    public  Integer TwoCarFirst;

    /**
     * 科目2车训  复训
     */
    public  Integer TwoCarRecheck;

    /**
     * 科目2车训  总学时
     */
    public  Integer TwoCarFinal;

    /**
     * 科目2模拟  累计学时
     */
    public Integer TwoSimuTotal;

    /**
     * 科目2模拟  后台补录
     */
    public Integer TwoSimuBack;

    /**
     * 科目2模拟  初次驾车
     */
    public Integer TwoSimuFirst;

    /**
     * 科目2模拟  复训
     */
    public Integer  TwoSimuRecheck;

    /**
     * 科目2模拟  总学时
     */
    public Integer TwoSimuFinal;

    /**
     * 科目3进度  累计学时
     */
    public Integer ThreeTotal;

    /**
     * 科目3车训  后台补录
     */
    public  Integer ThreeCarBack;

    /**
     * 科目3车训  初次驾车
     */
    public Integer  ThreeCarFirst;

    /**
     * 科目3车训  复训
     */
    public  Integer ThreeCarRecheck;

    /**
     * 科目3车训  总学时
     */
    public  Integer ThreeCarFinal;

    /**
     * 科目3模拟  累计学时
     */
    public  Integer ThreeSimuTotal;

    /**
     * 科目3模拟  后台补录
     */
    public  Integer ThreeSimuBack;

    /**
     * 科目3模拟  初次驾车
     */
    public  Integer ThreeSimuFirst;

    /**
     * 科目3模拟  复训
     */
    public  Integer ThreeSimuRecheck;

    /**
     * 科目3模拟  总学时
     */
    public  Integer ThreeSimuFinal;

    /**
     * 用户Id
     */
    public String UserId;

    /**
     * Starts every subject counter at 0 so a screen can unbox them before the server fills them
     * in. TopsYours and TopsAvg are not set here and stay null. A null written into a counter
     * later replaces its zero.
     */
    public ResponseTrainStat() {
        super();
        this.OneTotal = 0;
        this.OneBack = 0;
        this.OneFirst = 0;
        this.OneRecheck = 0;
        this.OneFinal = 0;
        this.FourTotal = 0;
        this.FourBack = 0;
        this.FourFirst = 0;
        this.FourRecheck = 0;
        this.FourFinal = 0;
        this.TwoTotal = 0;
        this.TwoCarBack = 0;
        this.TwoCarFirst = 0;
        this.TwoCarRecheck = 0;
        this.TwoCarFinal = 0;
        this.TwoSimuTotal = 0;
        this.TwoSimuBack = 0;
        this.TwoSimuFirst = 0;
        this.TwoSimuRecheck = 0;
        this.TwoSimuFinal = 0;
        this.ThreeTotal = 0;
        this.ThreeCarBack = 0;
        this.ThreeCarFirst = 0;
        this.ThreeCarRecheck = 0;
        this.ThreeCarFinal = 0;
        this.ThreeSimuTotal = 0;
        this.ThreeSimuBack = 0;
        this.ThreeSimuFirst = 0;
        this.ThreeSimuRecheck = 0;
        this.ThreeSimuFinal = 0;
    }
}
