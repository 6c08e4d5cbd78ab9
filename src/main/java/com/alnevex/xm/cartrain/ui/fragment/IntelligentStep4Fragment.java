/*
 * Shows the driving schools returned for the user's registration choices as a list, with an
 * empty-state layout when none match. initData wires the adapter to mListData when the view is
 * created. Each onStart, and each time the fragment is shown again, reads the factor, vehicle type
 * and phone stored on IntelligentRegistActivity and posts them to EnrollConsult. The result is
 * then swapped into the adapter on the UI thread.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZBAppCenterController;
import com.alnevex.xm.cartrain.http.model.Intelligentregist.SendCEnrollConsult;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.ui.adapter.IntelligentStep4RecyclerAdapter;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IntelligentStep4Fragment extends MyBaseFragment {
    private RelativeLayout driver_emptyLayout;
    private RecyclerView ll_list;
    /**
     * List the adapter starts with. Each non-empty response replaces this reference rather than
     * filling the old list, and adapter.updateData receives the new one.
     */
    public List<CorpInfoModel> mListData = new ArrayList<>();
    private IntelligentStep4RecyclerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view_result = inflater.inflate(R.layout.fragamnt_intelligentstep4, container, false);
        driver_emptyLayout = view_result.findViewById(R.id.driver_emptyLayout);
        ll_list = view_result.findViewById(R.id.ll_list);
        initData();
        return view_result;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((IntelligentRegistActivity) getActivity()).setButtonText("查看全部驾校");
        upDate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Calling onStart on show both relabels the button and re-queries, so every return to
            // this step reloads the list.
            onStart();
        }
    }

    private void upDate() {
        SendCEnrollConsult data = new SendCEnrollConsult();
        data.Factor = ((IntelligentRegistActivity) getActivity())._Factor;
        data.VehicleType = ((IntelligentRegistActivity) getActivity())._VehicleType;
        data.MobilePhone = ((IntelligentRegistActivity) getActivity())._MobilePhone;
        // Type token for ArrayList<CorpInfoModel>, passed to the controller together with a
        // listener typed for List<CorpInfoModel>.
        Type type = new TypeToken<ArrayList<CorpInfoModel>>() {
        }.getType();
        ZBAppCenterController.getInstance().doHttpTask("EnrollConsult", data,
                (BaseActivity) getActivity(),
                new OnHttpResponse<List<CorpInfoModel>>() {
                    @Override
                    public void res(final List<CorpInfoModel> response, Object extra) {
                        final Activity activity = getActivity();
                        // The response can arrive after the fragment is detached. getActivity() is
                        // then null, and the result is dropped.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The current list is emptied first. When the response is null or
                                // empty, the adapter is handed the emptied list and the empty
                                // layout shows. With results, the layout hides and the response
                                // list becomes mListData.
                                if (mListData.size() > 0) {
                                    mListData.clear();
                                }
                                if (response != null && response.size() > 0) {
                                    driver_emptyLayout.setVisibility(View.GONE);
                                    mListData = response;
                                    adapter.updateData(mListData);
                                } else {
                                    driver_emptyLayout.setVisibility(View.VISIBLE);
                                    adapter.updateData(mListData);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBillError(int errorCode, String erroMessage, Object extra) {
                        UtilErrorBack.handleUserError(errorCode, erroMessage);
                    }
                }, type, "注册登录中...");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // The adapter must exist before onStart's request completes, since the response handler
        // calls adapter.updateData.
        adapter = new IntelligentStep4RecyclerAdapter(mListData, getContext());
        ll_list.setLayoutManager(new LinearLayoutManager(getContext()));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);

    }
}
