/*
 * Shows a summary of training hours as six CarLearnSumView rows spread over four step containers,
 * filled from one TrainStat request. onCreateView finds the containers, then initData adds the
 * rows in a fixed order and sends the request. When the response arrives, initItemData groups the
 * response fields into one TrainstatPartModel per row and fills each row by its list index. A
 * loading dialog stays up from the request until the response or a business error.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.MuneController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.trainstat.SendTrainstat;
import com.alnevex.xm.cartrain.http.model.trainstat.TrainStatResponseModel;
import com.alnevex.xm.cartrain.http.model.trainstat.TrainstatPartModel;
import com.alnevex.xm.cartrain.ui.view.CarLearnSumView;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/*
 * des    :统计
 */
public class LearnSummarizeFragment extends MyBaseFragment {
    private ScrollView _scollview;
    private LinearLayout ll_step1;
    private LinearLayout ll_step2;
    private LinearLayout ll_step3;
    private LinearLayout ll_step4;
    /**
     * The order of this list decides which response fields each row gets: index 0 is in step 1,
     * indices 1–2 in step 2, indices 3–4 in step 3 and index 5 in step 4.
     */
    private List<CarLearnSumView> mCarLearnSumViewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_learnsum,container,false);
        ll_step1 = view.findViewById(R.id.ll_step1);
        ll_step2 = view.findViewById(R.id.ll_step2);
        ll_step3 = view.findViewById(R.id.ll_step3);
        ll_step4 = view.findViewById(R.id.ll_step4);
        _scollview=view.findViewById(R.id._scollview);
        // Runs after every findViewById so that the step containers and the scroll view already
        // exist.
        initData();
        onclick();
        return view;
    }

    private void onclick() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**1.
     * des: 初始化每个子项的数据，并将它添加到对应的结点下
     */
    private void initData() {
        // Adds the overscroll bounce effect to the summary scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        // Resetting the list keeps indices 0–5 matching the six rows added below, which is what
        // initItemData relies on.
        mCarLearnSumViewList.clear();
        CarLearnSumView LLG_time = new CarLearnSumView(getContext(),"理论课课时");
        ll_step1.addView(LLG_time);
        mCarLearnSumViewList.add(LLG_time);

        CarLearnSumView SJ_time = new CarLearnSumView(getContext(),"实车训练学时");
        ll_step2.addView(SJ_time);
        mCarLearnSumViewList.add(SJ_time);
        CarLearnSumView MNSJ_time = new CarLearnSumView(getContext(),"模拟训练学时");
        ll_step2.addView(MNSJ_time);
        mCarLearnSumViewList.add(MNSJ_time);

        CarLearnSumView SJ_time1 = new CarLearnSumView(getContext(),"实车训练学时");
        ll_step3.addView(SJ_time1);
        mCarLearnSumViewList.add(SJ_time1);
        CarLearnSumView MNSJ_time1 = new CarLearnSumView(getContext(),"模拟训练学时");
        ll_step3.addView(MNSJ_time1);
        mCarLearnSumViewList.add(MNSJ_time1);

        CarLearnSumView LLK_time = new CarLearnSumView(getContext(),"理论课课时");
        ll_step4.addView(LLK_time);
        mCarLearnSumViewList.add(LLK_time);

        getData();
    }

    /**
     * Each row gets five values in the same order: total, back, first, recheck and final. E.g.
     * index 1 takes the TwoCar fields and index 2 takes the TwoSimu fields.
     */
    private void initItemData(TrainStatResponseModel trainStatResponseModel) {
        TrainstatPartModel part1 = new TrainstatPartModel(trainStatResponseModel.OneTotal,trainStatResponseModel.OneBack,
                                    trainStatResponseModel.OneFirst,trainStatResponseModel.OneRecheck,
                                    trainStatResponseModel.OneFinal);
        mCarLearnSumViewList.get(0).fillData(part1);
        TrainstatPartModel part2 = new TrainstatPartModel(trainStatResponseModel.TwoTotal,trainStatResponseModel.TwoCarBack,
                                    trainStatResponseModel.TwoCarFirst,trainStatResponseModel.TwoCarRecheck,
                                    trainStatResponseModel.TwoCarFinal);
        mCarLearnSumViewList.get(1).fillData(part2);
        TrainstatPartModel part3 = new TrainstatPartModel(trainStatResponseModel.TwoSimuTotal,trainStatResponseModel.TwoSimuBack,
                                    trainStatResponseModel.TwoSimuFirst,trainStatResponseModel.TwoSimuRecheck,
                                    trainStatResponseModel.TwoSimuFinal);
        mCarLearnSumViewList.get(2).fillData(part3);

        TrainstatPartModel part4 = new TrainstatPartModel(trainStatResponseModel.ThreeTotal,trainStatResponseModel.ThreeCarBack,
                                    trainStatResponseModel.ThreeCarFirst,trainStatResponseModel.ThreeCarRecheck,
                                    trainStatResponseModel.ThreeCarFinal);
        mCarLearnSumViewList.get(3).fillData(part4);
        TrainstatPartModel part5 = new TrainstatPartModel(trainStatResponseModel.ThreeSimuTotal,trainStatResponseModel.ThreeSimuBack,
                                    trainStatResponseModel.ThreeSimuFirst,trainStatResponseModel.ThreeSimuRecheck,
                                    trainStatResponseModel.ThreeSimuFinal);
        mCarLearnSumViewList.get(4).fillData(part5);
        TrainstatPartModel part6 = new TrainstatPartModel(trainStatResponseModel.FourTotal,trainStatResponseModel.FourBack,
                                    trainStatResponseModel.FourFirst,trainStatResponseModel.FourRecheck,
                                    trainStatResponseModel.FourFinal);
        mCarLearnSumViewList.get(5).fillData(part6);

    }
    /**2.
     * des:获取数据
     * */
    private void getData() {
        // Reads loginuser directly; unlike the detail list, this method does not check it for null
        // first.
        SendTrainstat sendTrainstat = new SendTrainstat();
        sendTrainstat.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendTrainstat.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // For UserType 0 the user's own CardId is sent; any other type sends the fixed string in
        // the else branch.
        if (GroupVarManager.getIntance().loginuser.UserType == 0)
            sendTrainstat.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        else
            sendTrainstat.StuCardId = "传递过来的身份证";

        // The loading dialog is cleared in res after the data arrives, or in onBillError.
        GciDialogManager2.getInstance().showLoading("正在加载中...", (BaseActivity) getActivity(), null);
        // The response class is passed in, so the callback receives a typed
        // TrainStatResponseModel.
        MuneController.getInstance().doHttpTask("TrainStat", sendTrainstat, (BaseActivity) getActivity(), new OnHttpResponse<TrainStatResponseModel>() {
            @Override
            public void res(final TrainStatResponseModel trainStatResponseModel, Object extra) {
                // Cancelling the dialog and filling the rows are posted to the UI thread, because
                // both touch views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).canelLoading();
                        initItemData(trainStatResponseModel);
                    }
                });
            }

            @Override
            public void onBillError(int swt, String message, Object errRS) {
                ((BaseActivity) getActivity()).canelLoading();
                // Only the dialog is cancelled here; the rows keep whatever they showed before.
                UtilErrorBack.handleUserError(swt, message);
            }
        }, TrainStatResponseModel.class, null);
    }

}
