/*
 * Shows a '|'-separated list of vehicle types in a grid for the user to choose from. getInstance
 * passes the list through the arguments, then onViewCreated reads it and initData turns each entry
 * into a DriveTypeModel shown by DriveTypeAdapter. A tap asks the adapter to reset all status,
 * flips the tapped item's isSelected and redraws. getChooseStr returns the selected entries joined
 * by '|' for the host IntelligentRegistActivity.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.ui.adapter.DriveTypeAdapter;
import com.alnevex.xm.cartrain.ui.adapter.model.DriveTypeModel;

import java.util.ArrayList;

public class IntelligentStep2Fragment extends MyBaseFragment {

    public static final String VehicleType_Key = "VehicleType_Key";
    /**
     * The same model objects are handed to the adapter, so flags set here show in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<DriveTypeModel> mListData;
    private GridView mGridView;
    private DriveTypeAdapter mAdapter;
    private String mVehicleType;

    public static IntelligentStep2Fragment getInstance(String vehicleType) {
        IntelligentStep2Fragment fragment = new IntelligentStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(VehicleType_Key, vehicleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public IntelligentStep2Fragment() {
        mListData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_intelligentstep2, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mVehicleType = getArguments().getString(VehicleType_Key);
        }
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the host's button is relabelled for this step.
        if(!hidden) {
            ((IntelligentRegistActivity) getActivity()).setButtonText("获取分析结果");
        }
    }

    private void initData() {
        // Splits on a literal pipe, so "A|B" gives two items; mVehicleType must not be null.
        String[] vehicleType = mVehicleType.split("\\|");
        for (int i = 0; i < vehicleType.length; i++) {
            DriveTypeModel model = new DriveTypeModel();
            model.str = vehicleType[i];
            mListData.add(model);
        }
        // The adapter is created once per fragment instance and reused if the view is rebuilt.
        if (mAdapter == null)
            mAdapter = new DriveTypeAdapter(getActivity(), mListData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DriveTypeModel model = (DriveTypeModel) parent.getItemAtPosition(position);
                // resetAllStatus runs before the toggle, so the tapped item's flag is the last one
                // changed.
                mAdapter.resetAllStatus();
                model.isSelected = !model.isSelected;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Selected entries are joined in grid order with '|' only between them, and the result is an
     * empty string when none are selected.
     */
    public String getChooseStr() {
        StringBuffer buffer = new StringBuffer();
        for (DriveTypeModel model : mListData) {
            if (TextUtils.isEmpty(buffer.toString())) {
                if (model.isSelected)
                    buffer.append(model.str);
            } else {
                if (model.isSelected) {
                    buffer.append("|");
                    buffer.append(model.str);
                }
            }

        }
        return buffer.toString();
    }
}
