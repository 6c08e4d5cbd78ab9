/*
 * Shows progress for four steps as four RoundProgressBar rings inflated from cartoptabview.
 * setDate logs all eight numbers, then sets each ring's maximum from its total and its progress
 * from its finished count.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alnevex.nutil.L;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.RoundProgressBar.RoundProgressBar;

public class CarTopTabView extends LinearLayout {

    private  Context mct;
    private  RoundProgressBar ll_step1;
    private  RoundProgressBar ll_step2;
    private  RoundProgressBar ll_step3;
    private  RoundProgressBar ll_step4;

    public CarTopTabView(Context context) {
        super(context);
        init(context);
    }

    public CarTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTopTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarTopTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        View view = inflate(getContext(), R.layout.cartoptabview, this);
        ll_step1 = view.findViewById(R.id.ll_step1);
        ll_step2 = view.findViewById(R.id.ll_step2);
        ll_step3 = view.findViewById(R.id.ll_step3);
        ll_step4 = view.findViewById(R.id.ll_step4);
    }

    /**
     * Arguments come in finished/total pairs, one pair per ring from step 1 to step 4.
     */
    public void setDate(int stepFinish1, int totalStep1, int stepFinish2, int totalStep2, int stepFinish3, int totalStep3, int stepFinish4, int totalStep4) {
        L.d("lmn：CarTopTabView","step1=="+stepFinish1+"==totolstep1=="+totalStep1+
                "==step2=="+stepFinish2+"==totolstep2=="+totalStep2+"==step3=="+stepFinish3
        +"==totolstep3=="+totalStep3+"==step4=="+stepFinish4+"==totolstep4=="+totalStep4);
        // A total of 0 is skipped so the ring keeps the maximum it already had; e.g. the pair (3,
        // 0) sets progress 3 against that earlier maximum, while (3, 8) first sets the maximum to
        // 8.
        if (0!= totalStep1)
        ll_step1.setMax(totalStep1);
        if (0!= totalStep2)
        ll_step2.setMax(totalStep2);
        if (0!= totalStep3)
        ll_step3.setMax(totalStep3);
        if (0!= totalStep4)
        ll_step4.setMax(totalStep4);

        // Progress is applied whether or not the matching total was zero.
        ll_step1.setProgress(stepFinish1);
        ll_step2.setProgress(stepFinish2);
        ll_step3.setProgress(stepFinish3);
        ll_step4.setProgress(stepFinish4);
    }




}
