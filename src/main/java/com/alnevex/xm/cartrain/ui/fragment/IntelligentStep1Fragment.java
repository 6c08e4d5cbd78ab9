/*
 * Lets the user pick exactly three factors from a '|'-separated list shown as bubbles. getInstance
 * puts the list in the arguments. onViewCreated reads it, sizes the bubble area to end above the
 * host's ll_line view, and calls initData, which builds one FactorModel and one BubbleView per
 * entry. Each bubble's click handler keeps curSelectNum and the model's isSelected in step and
 * refuses a fourth selection. The host IntelligentRegistActivity can then call isChooseMatch to
 * check the count and getChooseStr to read the picks back in list order.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.ui.adapter.model.FactorModel;
import com.alnevex.xm.cartrain.ui.view.bubbleview.BubbleLayout;
import com.alnevex.xm.cartrain.ui.view.bubbleview.BubbleView;
import com.alnevex.xm.cartrain.ui.view.bubbleview.OnCircleClicklistens;
import com.alnevex.xm.cartrain.utils.ResourceUtils;

import java.util.ArrayList;

public class IntelligentStep1Fragment extends MyBaseFragment {

    /**
     * Argument key for the '|'-separated factor list.
     */
    public static final String Factor_Key = "Factor_Key";
    private BubbleLayout mBubbleLayout;
    /**
     * One model per factor, in input order; the isSelected flag on each is what getChooseStr
     * reads.
     */
    private ArrayList<FactorModel> mListData;
    /**
     * Number of selected bubbles, kept between 0 and maxSelecteNum by the click handler.
     */
    private int curSelectNum;
    public final int maxSelecteNum = 3;
    private String mFactorKey;
    private LinearLayout ll_bubbleview;
    private TextView tv_desc;

    public static IntelligentStep1Fragment getInstance(String factors) {
        IntelligentStep1Fragment fragment = new IntelligentStep1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(Factor_Key, factors);
        fragment.setArguments(bundle);
        return fragment;
    }

    public IntelligentStep1Fragment() {
        mListData = new ArrayList<>();
        curSelectNum = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_intelligentstep1, container, false);
        ll_bubbleview=view.findViewById(R.id.ll_bubbleview);
        tv_desc=view.findViewById(R.id.tv_desc);
        mBubbleLayout = (BubbleLayout) view.findViewById(R.id.bubble_layout);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the host's button text is reset for this step;
        // the host must be an IntelligentRegistActivity.
        if(!hidden) {
            ((IntelligentRegistActivity) getActivity()).setButtonText("智能报名分析");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mFactorKey = getArguments().getString(Factor_Key);
        }
        int[] location = new int[2] ;//当前布局的位置
        ((IntelligentRegistActivity)getActivity()).ll_line.getLocationInWindow(location);//获取在当前窗口内的绝对坐标

        int[] location1 = new int[2] ;
        tv_desc.getLocationInWindow(location1);
        // The bubble area gets the vertical distance from tv_desc down to the host's ll_line, less
        // 230 px; for example, ll_line at y=1500 and tv_desc at y=300 give 970. A zero or negative
        // result keeps the height from the XML.
        int height=location[1]-location1[1]-230;
        if(height>0){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ll_bubbleview.getLayoutParams();
            layoutParams.height=height;
            ll_bubbleview.setLayoutParams(layoutParams);
        }
        initData();
    }

    private void initData() {
        // The pipe is escaped because split takes a regex, so "A|B|C" gives three factors.
        // mFactorKey must be non-null, so the fragment needs the argument set by getInstance.
        String[] factor = mFactorKey.split("\\|");
        for (int i = 0; i < factor.length; i++) {
          FactorModel model  =   new FactorModel();
            model.str = factor[i];
            mListData.add(model);
        }

        for (final FactorModel factor1 : mListData) {
            BubbleView bubbleView = new BubbleView(getActivity());
            bubbleView.setModel(factor1);
            bubbleView.setText(factor1.str);
            bubbleView.setGravity(Gravity.CENTER);
            bubbleView.setTextColor(Color.parseColor("#3A5CE7"));
            bubbleView.setPadding((int)ResourceUtils.getDimen(R.dimen.px20),(int)ResourceUtils.getDimen(R.dimen.px20),
                    (int)ResourceUtils.getDimen(R.dimen.px20),(int)ResourceUtils.getDimen(R.dimen.px10));

            // Unselected look is a white circle with blue text; selecting switches to the accent
            // gradient with white text.
            bubbleView.setCircleColor(R.color.white,R.color.white);
            bubbleView.setCircleOnClickListener(new OnCircleClicklistens() {
                @Override
                public void OnClick(FactorModel model, boolean isCheck) {

                        //超出限制数目则不再选择
                        boolean isCurrentCheck = !isCheck;
                        // Selecting while three are already chosen shows a toast and changes
                        // nothing. At curSelectNum 3 a fourth tap is refused, while tapping a
                        // chosen bubble lowers the count to 2.
                        if (isCurrentCheck && curSelectNum >= maxSelecteNum) {
                            Toast.makeText(getActivity(), "只能选择三个泡泡", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        model.isSelected = isCurrentCheck;
                        bubbleView.setIschecked(isCurrentCheck);
                        if (isCurrentCheck) {
                            curSelectNum++;
                            //选择
                            bubbleView.setTextColor(Color.parseColor("#FFFFFF"));
                            bubbleView.setCircleColor(R.color.startcolorAccents,R.color.endcolorAccents);
                        } else {
                            // Clamped so the count never goes below zero.
                            curSelectNum = Math.max(curSelectNum - 1, 0);
                            bubbleView.setTextColor(Color.parseColor("#3A5CE7"));
                            bubbleView.setCircleColor(R.color.white,R.color.white);
                        }

                }
            });
            // Bubbles are added one at a time through addViewSortByWidth, in list order.
            mBubbleLayout.addViewSortByWidth(bubbleView);
        }

    }

    /**
     * True only with exactly three selections; the click handler already blocks more than three.
     */
    public boolean isChooseMatch() {
        return curSelectNum == maxSelecteNum;
    }

    public String getChooseStr() {
        StringBuffer buffer = new StringBuffer();
        for (FactorModel factorModel : mListData) {
            // The separator is added only once the buffer has text, so selecting A and C from
            // "A|B|C" gives "A|C". With nothing selected the result is an empty string.
            if (TextUtils.isEmpty(buffer.toString())) {
                if (factorModel.isSelected)
                    buffer.append(factorModel.str);
            } else {
                if (factorModel.isSelected) {
                    buffer.append("|");
                    buffer.append(factorModel.str);
                }
            }

        }
        return buffer.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
