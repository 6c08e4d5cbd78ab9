/*
 * Shows one student's training summary. getInstance stores the student card id in the arguments,
 * onCreate reads it back, and onViewCreated starts a statistics request through
 * TrainTimeController. The request carries the logged-in user's id and session key, plus a card id
 * chosen by the user type. A loading dialog is shown before the request and dismissed in both
 * callbacks. Each callback moves its view work onto the UI thread and returns early if the
 * fragment is detached.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.TrainTimeController;
import com.alnevex.xm.cartrain.databinding.FragmentTrainLearnDetailBinding;
import com.alnevex.xm.cartrain.http.model.trainstat.SendTrainstatBaseModel;
import com.alnevex.xm.cartrain.http.model.trainstat.TrainStatResponseModelNew;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

public class LearnSummarizeFragmentNew extends MyBaseFragment {
    /**
     * Stays null when the fragment was built without arguments; getData only reads it when the
     * user type is not 0.
     */
    public String mStuCardId;
    private FragmentTrainLearnDetailBinding mDataBinding;
    /**
     * Overwritten on every success callback, even with a null response.
     */
    private TrainStatResponseModelNew mTrainStatResponse;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This key must match the one getInstance writes, or the card id stays null.
            mStuCardId = getArguments().getString("key_student_card_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout parameters are not
        // resolved against container; the binding is kept for the response callback.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_train_learn_detail, null, false);
        return mDataBinding.getRoot();
    }

    /**
     * Use this factory so the card id survives fragment recreation through the arguments bundle.
     */
    public static LearnSummarizeFragmentNew getInstance(String stuCardId) {
        LearnSummarizeFragmentNew learnDetailF = new LearnSummarizeFragmentNew();
        Bundle data = new Bundle();
        data.putString("key_student_card_id", stuCardId);
        learnDetailF.setArguments(data);
        return learnDetailF;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs on every view creation, so a recreated view fetches the statistics
        // again.
        getData();
    }


    private void getData() {
        SendTrainstatBaseModel data = new SendTrainstatBaseModel();
        data.UserId = GroupVarManager.getIntance().loginuser.UserId;
        data.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        if (GroupVarManager.getIntance().loginuser.UserType == 0) {
            // UserType 0 sends its own card id; other users send the selected card id, DES-encrypted
            data.StuCardId = GroupVarManager.getIntance().loginuser.CardId;

        } else {
            // The DES key is the first eight characters of UserId; a UserId shorter than eight
            // characters makes substring throw before any request is sent.
            String key = GroupVarManager.getIntance().loginuser.UserId.substring(0, 8);
            data.StuCardId = Des.encrypt(mStuCardId, key);
        }
        GciDialogManager2.getInstance().showLoading("正在加载中...", (BaseActivity) getActivity(), null);
        // The response is parsed as TrainStatResponseModelNew, and each callback reaches the views
        // only through runOnUiThread.
        TrainTimeController.getInstance().doHttpTask("Info", data, (BaseActivity) getActivity(), new OnHttpResponse<TrainStatResponseModelNew>() {

            @Override
            public void res(final TrainStatResponseModelNew response, Object relateObj) {
                final BaseActivity activity = (BaseActivity) getActivity();
                // When the fragment is detached, the response is dropped and the loading dialog is
                // not dismissed by this callback.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTrainStatResponse = response;
                        activity.canelLoading();
                        if (mTrainStatResponse != null) {
                            try {
                                // TotalPercent arrives as text, for example "72.5" becomes 72.5f.
                                // A null or unparsable value is caught, and the chart keeps its
                                // previous state.
                                mDataBinding.grp.setPrecentStr(Float.parseFloat(mTrainStatResponse.TotalPercent));
                            } catch (Exception e) {
                            }
                            // TotalDay is concatenated as-is, so a null value is shown as the text
                            // "null".
                            mDataBinding.tvDay.setText("今天是你考驾照" + mTrainStatResponse.TotalDay + "天");
                            try {
                                // All four bars share one try block and are set in the order 4, 3,
                                // 2, 1. If ThreeTotal fails to parse, layout4 is already set, but
                                // layout3, layout2 and layout1 stay unchanged.
                                mDataBinding.layout4.setMaxAndProgress(Float.valueOf(mTrainStatResponse.FourTotal), Float.valueOf(mTrainStatResponse.FourFinal));
                                mDataBinding.layout3.setMaxAndProgress(Float.valueOf(mTrainStatResponse.ThreeTotal), Float.valueOf(mTrainStatResponse.ThreeFinal));
                                mDataBinding.layout2.setMaxAndProgress(Float.valueOf(mTrainStatResponse.TwoTotal), Float.valueOf(mTrainStatResponse.TwoFinal));
                                mDataBinding.layout1.setMaxAndProgress(Float.valueOf(mTrainStatResponse.OneTotal), Float.valueOf(mTrainStatResponse.OneFinal));

                            } catch (Exception e) {
                            }
                        }
                    }
                });

            }

            @Override
            public void onBillError(final int errcode, final String errmessage, Object relateObj) {
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.canelLoading();
                        // The loading dialog is dismissed first, then the error code and message
                        // go unchanged to UtilErrorBack.
                        UtilErrorBack.handleUserError(errcode, errmessage);
                    }
                });

            }
        }, TrainStatResponseModelNew.class, null);
    }
}
