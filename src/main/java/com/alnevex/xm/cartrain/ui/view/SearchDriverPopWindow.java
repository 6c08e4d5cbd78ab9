/*
 * A driver-search filter popup that shows one of three selectable grids at a time: area, license
 * or sort order. The constructor inflates the layout and builds one GridItemAdapter per grid from
 * string-array resources, and showType later switches which grid is visible. Item taps toggle
 * selection through changeState. The confirm button calls saveSelected on all three adapters,
 * notifies the callback and dismisses, and every dismiss runs saveDataWhenDiss on each adapter
 * first. Callers then read the result through the tag, license and sort-type getters.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.adapter.GridItemAdapter;
import com.alnevex.xm.cartrain.ui.adapter.model.GridItemModel;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;

import java.util.ArrayList;

public class SearchDriverPopWindow extends PopupWindow {

    private Context context;
    private View shadowView;
    NoScrollGridView areaGridView;
    NoScrollGridView licenseGridView;
    NoScrollGridView sortGridView;

    private GridItemAdapter mAreaGridAdapter;
    private GridItemAdapter mLicenseGridAdapter;
    private GridItemAdapter mSortGridAdapter;
    private ViewGroup mLocationArea;
    private DrawableTextView mTvLocation;

    /**
     * May stay null: the confirm handler only invokes it when set, and dismissal still happens
     * either way.
     */
    public BtnClickCallBack btnClickCallBack;

    public void setBtnClickCallBack(BtnClickCallBack btnClickCallBack) {
        this.btnClickCallBack = btnClickCallBack;
    }

    /**
     * The type picks the grid shown first. Field initializers such as the type constants run
     * before this body, so init can already compare against them.
     */
    public SearchDriverPopWindow(Context context, int type) {
        super(context);
        this.context = context;
        mCurType = type;
        init(mCurType);
    }

    public interface BtnClickCallBack {
        void clickSureBtn();

        void clickCancelBtn();
    }

    /**
     * Reached from the dismiss override, so confirm, cancel, shadow taps and outside callers of
     * dismiss all pass through here. Each adapter is null-checked before it is used.
     */
    public void saveDataWhenDiss() {
        if (mAreaGridAdapter != null) {
            mAreaGridAdapter.saveDataWhenDiss();
        }
        if (mLicenseGridAdapter != null) {
            mLicenseGridAdapter.saveDataWhenDiss();
        }
        if (mSortGridAdapter != null) {
            mSortGridAdapter.saveDataWhenDiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and up the height is set to the space left below the anchor's visible bottom
        // edge. For example, a 1920 px tall display with an anchor whose visible rect ends at 400
        // gives 1920 - 400 = 1520 px. Lower versions keep the WRAP_CONTENT height set in init.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * Only switches the visible grid and refreshes the location text. It does not show the popup,
     * so the caller still has to call showAsDropDown.
     */
    public void showType(int type) {
        mCurType = type;
        hideShowGridView(type, areaGridView, licenseGridView, sortGridView);
    }

    public int getmCurType() {
        return mCurType;
    }

    /**
     * These are instance constants compared in hideShowGridView. Any other value, including the
     * initial -1, falls through to the sort branch.
     */
    public final int AREA_TYPE = 0;
    public final int LICENSE_TYPE = 1;
    public final int SORT_TYPE = 2;

    public int mCurType = -1;

    private void init(final int mCurType) {
        // The layout is inflated with the application context and no parent, so the root's layout
        // params do not come from a container. Size and background are set on the window instead.
        View contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popwindow_choice_search_drive_list, null);
        setAnimationStyle(R.style.popmenu_animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // A half-transparent black window background sits behind the content.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);

        // 非外部可触摸时，将触摸事件转交给内容视图处理
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While outside touches are disabled, every intercepted event is also fed to the
                // content view so its children still receive it.
                if (!SearchDriverPopWindow.this.isOutsideTouchable()) {
                    View contentView = SearchDriverPopWindow.this.getContentView();
                    if (contentView != null) {
                        contentView.dispatchTouchEvent(event);
                    }
                }
                // The event is consumed only when the window is focusable and outside touches are
                // off. With the settings made above, this returns false.
                return SearchDriverPopWindow.this.isFocusable() && !SearchDriverPopWindow.this.isOutsideTouchable();
            }
        });

        mLocationArea = (ViewGroup) contentView.findViewById(R.id.layoutLocation);
        mTvLocation = (DrawableTextView) contentView.findViewById(R.id.tvLocation);
        areaGridView = (NoScrollGridView) contentView.findViewById(R.id.areaGridView);
        licenseGridView = (NoScrollGridView) contentView.findViewById(R.id.licenseGridView);
        sortGridView = (NoScrollGridView) contentView.findViewById(R.id.sortGridView);
        shadowView = contentView.findViewById(R.id.shadowView);
        // Tapping the shade area dismisses the window, so the adapters' data is saved through the
        // dismiss override.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        String[] areaStrArray = context.getResources().getStringArray(R.array.area_choice_arrays);
        String[] licenseStrArray = context.getResources().getStringArray(R.array.license_choice_arrays);
        String[] sortStrArray = context.getResources().getStringArray(R.array.sort_arrays);

        // Each adapter is created once with its model list, and initSelected runs right after
        // construction. The license adapter gets true for the third argument, while area and sort
        // get false.
        if (mAreaGridAdapter == null) {
            mAreaGridAdapter = new GridItemAdapter(context, buildAreaModelList(areaStrArray), false);
            mAreaGridAdapter.initSelected();
        }
        if (mLicenseGridAdapter == null) {
            mLicenseGridAdapter = new GridItemAdapter(context, buildModelList(licenseStrArray), true);
            mLicenseGridAdapter.initSelected();
        }

        if (mSortGridAdapter == null) {
            mSortGridAdapter = new GridItemAdapter(context, buildSortModelList(sortStrArray), false);
            mSortGridAdapter.initSelected();
        }

        // This must come after the adapters are built and mTvLocation and mLocationArea are looked
        // up, because hideShowGridView uses all of them.
        hideShowGridView(mCurType, areaGridView, licenseGridView, sortGridView);

        areaGridView.setAdapter(mAreaGridAdapter);
        licenseGridView.setAdapter(mLicenseGridAdapter);
        sortGridView.setAdapter(mSortGridAdapter);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three adapters save, not only the one whose grid is visible.
                mAreaGridAdapter.saveSelected();
                mLicenseGridAdapter.saveSelected();
                mSortGridAdapter.saveSelected();
                if (btnClickCallBack != null) {
                    btnClickCallBack.clickSureBtn();
                }
                // The callback runs before dismiss, so it sees the state after saveSelected but
                // before saveDataWhenDiss.
                dismiss();
            }
        });

        areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is taken from the parent rather than a field, so the three listeners
                // share the same body.
                GridItemAdapter adapter = (GridItemAdapter) parent.getAdapter();
                adapter.changeState(position);
            }
        });

        licenseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridItemAdapter adapter = (GridItemAdapter) parent.getAdapter();
                adapter.changeState(position);
            }
        });

        sortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridItemAdapter adapter = (GridItemAdapter) parent.getAdapter();
                adapter.changeState(position);
            }
        });
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The content view is installed only after every view lookup and listener is wired.
        this.setContentView(contentView);

    }

    /**
     * Saves adapter data first, so the popup is removed only after every close path has stored its
     * state.
     */
    @Override
    public void dismiss() {
        this.saveDataWhenDiss();
        super.dismiss();
    }

    /**
     * The adapters exist from the constructor on, so this and the getters below can be called at
     * any time after construction.
     */
    public String getAreaTagStr() {
        String areaTag = mAreaGridAdapter.getSelectedTag();
        return areaTag;
    }

    public String getLicenseTagStr() {
        String licenseTag = mLicenseGridAdapter.getSelectedTag();
        return licenseTag;
    }

    public String getSortTagStr() {
        String sortTag = mSortGridAdapter.getSelectedTag();
        return sortTag;
    }

    public ArrayList<String> getLicenses() {
        return mLicenseGridAdapter.getLicenses();
    }

    public int getSortType() {
        return mSortGridAdapter.getSortType();

    }

    /**
     * Each area string becomes both the stored tag and the display text. The entry "全部" starts
     * selected in both the live and saved flags. A null or empty array yields an empty list.
     */
    private ArrayList<GridItemModel> buildAreaModelList(String[] areaStrArray) {
        ArrayList<GridItemModel> modelList = new ArrayList<>();
        if (areaStrArray != null && areaStrArray.length > 0) {
            for (String type : areaStrArray) {
                GridItemModel model = new GridItemModel();
                model.strTag = type;
                model.showStrTag = type;
                if ("全部".equals(type)) {
                    model.isSelected = true;
                    model.isSaveSelected = true;
                }
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * License entries are built with no preselection, so the initial choice is left to the
     * adapter's initSelected.
     */
    private ArrayList<GridItemModel> buildModelList(String[] licenseStrArray) {
        ArrayList<GridItemModel> modelList = new ArrayList<>();
        if (licenseStrArray != null && licenseStrArray.length > 0) {
            for (String type : licenseStrArray) {
                GridItemModel model = new GridItemModel();
                model.strTag = type;
                model.showStrTag = type;
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * Only the two known strings get a short tag, the full display text and a type of 0 or 1, and
     * the distance sort starts selected. Any other string is still added, with GridItemModel's
     * default field values.
     */
    private ArrayList<GridItemModel> buildSortModelList(String[] licenseStrArray) {
        ArrayList<GridItemModel> modelList = new ArrayList<>();
        if (licenseStrArray != null && licenseStrArray.length > 0) {
            for (String type : licenseStrArray) {
                GridItemModel model = new GridItemModel();
                if ("按距离由近到远排序".equals(type)) {
                    model.strTag = "按距离排序";
                    model.showStrTag = type;
                    model.type = 0;
                    model.isSelected = true;
                    model.isSaveSelected = true;
                } else if ("按场地数量由多到少排序".equals(type)) {
                    model.strTag = "按场地数排序";
                    model.showStrTag = type;
                    model.type = 1;
                    model.isSelected = false;
                    model.isSaveSelected = false;
                }
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * Each call also refreshes the location line from GaodeLocationUtil, showing "定位中" when the
     * district is empty or null. The location row is visible only in the area branch. Both callers
     * pass the grids in area, license, sort order.
     */
    private void hideShowGridView(int type, GridView view1, GridView view2, GridView view3) {
        String district = GaodeLocationUtil.getInstance(context).getCityDistrict();
        mTvLocation.setText(TextUtils.isEmpty(district) ? "定位中" : "当前定位 : " + district);
        if (type == AREA_TYPE) {
            mLocationArea.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            mAreaGridAdapter.notifyDataSetChanged();
        } else if (type == LICENSE_TYPE) {
            mLocationArea.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            mLicenseGridAdapter.notifyDataSetChanged();
        } else {
            mLocationArea.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            mSortGridAdapter.notifyDataSetChanged();
        }
    }
}
