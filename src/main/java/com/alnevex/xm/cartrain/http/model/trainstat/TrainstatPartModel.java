/*
 * Serializable group of five int counters for one part, all set together by the constructor.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

import java.io.Serializable;

public class TrainstatPartModel  implements Serializable {
public  int TrainstatTotal;
public  int TrainstatBack;
public  int TrainstatFirst;
public  int TrainstatRecheck;
public  int TrainstatFinal;

/**
 * Takes counts in field order total, back, first, recheck, final; all are ints, so a swapped
 * argument still compiles.
 */
public TrainstatPartModel(  int trainstatTotal, int trainstatBack, int trainstatFirst, int trainstatRecheck, int trainstatFinal){
    this.TrainstatTotal=trainstatTotal;
    this.TrainstatBack=trainstatBack;
    this.TrainstatFirst =trainstatFirst;
    this.TrainstatRecheck=trainstatRecheck;
    this.TrainstatFinal =trainstatFinal;
}

    }
