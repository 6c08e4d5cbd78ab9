/*
 * Shows a list of menu entries in a RecyclerView, with a multi-select mode for choosing which
 * entries appear. Two lists are kept: detaildatas holds every entry with its ischeck flag, and
 * realydatas is what is displayed. In multi-select mode realydatas is the same list as
 * detaildatas; otherwise it is a new list of only the checked entries. Each checkbox change writes
 * back into detaildatas, so leaving multi-select mode through setDatamodify(false) rebuilds the
 * displayed list from the new flags. setMenuDate removes entries whose position in a
 * nine-character code string is '0', and setData applies that code from the hosting MainActivity's
 * menu when it is set.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.L;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.http.model.car.carListItem;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.utils.PerfectClickListener;

import java.util.ArrayList;

public class CarManageAdapter extends RecyclerView.Adapter<CarManageAdapter.MyViewHolder> {

    /**
     * When true, every entry is shown with a visible checkbox and item taps are ignored; when
     * false, only checked entries are shown.
     */
    private boolean ismodify = false;//是否多选状态


    private Context mct;

    private ArrayList<carListItem> realydatas;//显示的数据

    private ArrayList<carListItem> detaildatas;//保存的全部数据

    private LayoutInflater inflater;//布局填充器

    private ItemClickCallBack itemClickCallBack;//item点击回调

    /**
     * Builds the displayed list the same way setDatamodify does; the caller's list is held by
     * reference, so ischeck changes made here land in that same list.
     */
    public CarManageAdapter(Context mct, ArrayList<carListItem> data, boolean ismodify) {
        //初始化填充器
        inflater = LayoutInflater.from(mct);
        this.detaildatas = data;
        this.ismodify = ismodify;
        if (ismodify) {
            this.realydatas = data;
        }else {
            this.realydatas = getReallydate();
        }
        this.mct = mct;
    }

    public void setItemClickCallBack(ItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
    }

    /**
     * 修改菜单数据：第n位为'0'时移除id为n的菜单项
     * @param MenuStr
     */
    public void setMenuDate(String MenuStr) {
        // MenuStr needs at least nine characters or charAt throws. Character k equal to '0'
        // removes the entry whose id is the string k from both lists; for example "101111111"
        // removes only id "1". In multi-select mode both fields refer to one list, so the second
        // removal finds nothing more to remove.
        L.d("zcj12", MenuStr);
        if (MenuStr.charAt(0) == '0') {
             detaildatas = removeItem(detaildatas, "0");
             realydatas = removeItem(realydatas, "0");
        }
        if (MenuStr.charAt(1) == '0') {
             detaildatas = removeItem(detaildatas, "1");
             realydatas = removeItem(realydatas, "1");
        }
        if (MenuStr.charAt(2) == '0') {
             detaildatas = removeItem(detaildatas, "2");
             realydatas = removeItem(realydatas, "2");
        }
        if (MenuStr.charAt(3) == '0') {
             detaildatas = removeItem(detaildatas, "3");
             realydatas = removeItem(realydatas, "3");

        }
        if (MenuStr.charAt(4) == '0') {
             detaildatas = removeItem(detaildatas, "4");
             realydatas = removeItem(realydatas, "4");
        }
        if (MenuStr.charAt(5) == '0') {
             detaildatas = removeItem(detaildatas, "5");
             realydatas = removeItem(realydatas, "5");
        }
        if (MenuStr.charAt(6) == '0') {
             detaildatas = removeItem(detaildatas, "6");
             realydatas = removeItem(realydatas, "6");
        }
        if (MenuStr.charAt(7) == '0') {
             detaildatas = removeItem(detaildatas, "7");
            realydatas = removeItem(realydatas, "7");
        }
        if (MenuStr.charAt(8) == '0') {
             detaildatas = removeItem(detaildatas, "8");
            realydatas = removeItem(realydatas, "8");
        }
        // One refresh after all removals rather than one per removed entry.
        notifyDataSetChanged();
    }


    /**
     * Entering multi-select shows the full list so entries can be checked; leaving it builds a new
     * shown list from the current ischeck flags.
     */
    public void setDatamodify(boolean ismodify) {
        this.ismodify = ismodify;
        if (ismodify) {
            this.realydatas = detaildatas;
        }else {
            this.realydatas = getReallydate();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the full list, including unchecked entries, as the same object the adapter edits, so
     * the caller sees the current ischeck values.
     */
    public ArrayList<carListItem> getData() {
        return detaildatas;
    }

    public void setData(ArrayList<carListItem> data,boolean ismodify) {
        this.detaildatas = data;
        this.ismodify = ismodify;
        if (ismodify) {
            this.realydatas = data;
        }else {
            this.realydatas = getReallydate();
        }
        // The context must be a MainActivity or this cast throws ClassCastException; when its menu
        // is set, setMenuDate also performs the refresh, otherwise it happens here.
        if (((MainActivity)mct).menu!=null){
            setMenuDate(((MainActivity)mct).menu.CenterCode);
        }else {
            notifyDataSetChanged();
        }
    }

    @Override
    public CarManageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建视图
        View view = inflater.inflate(R.layout.recycler_car_mag, null);
        return new CarManageAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CarManageAdapter.MyViewHolder holder, int position) {
        //设置内容
        //先清除监听器
        holder.checkbox.setOnCheckedChangeListener(null);
        //确定checkbox显示状态
        if (ismodify) {
            holder.checkbox.setVisibility(View.VISIBLE);
        }else {
            holder.checkbox.setVisibility(View.GONE);
        }
        holder.textview.setText(realydatas.get(position).title);
        // The listener was removed above so that this setChecked on a recycled holder does not run
        // the previous row's listener and overwrite another entry's flag.
        holder.checkbox.setChecked(realydatas.get(position).ischeck);
        //设置图片
        holder.image.setImageResource(getResIdByItemId(realydatas.get(position).id));
        //添加监听器
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the value captured at bind time; the guard stops a late callback,
                // after entries were removed, from reading past the end.
                if (position>= realydatas.size()){
                    return;
                }
                // Maps the shown entry back to its index in the full list (indexOf compares with
                // equals), so the flag is written where getReallydate and getData read it.
                int realyposition = detaildatas.indexOf(realydatas.get(position));
                detaildatas.get(realyposition).ischeck=isChecked;
            }
        });


        //添加item点击事件
        holder.ll_item.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //判断是否在多选状态
                if (ismodify){
                    // In multi-select mode a tap on the row does nothing; only the checkbox
                    // changes state.
                    return;
                }else {
                    // With no logged-in user, a toast is shown and LoginActivity is started from
                    // the adapter's context instead of calling the callback.
                    if (GroupVarManager.getIntance().loginuser == null) {
                        GciDialogManager.getInstance().showTextToast("尚未登录，请先登录", GciActivityManager.getInstance().getLastActivity());
                        Intent intent = new Intent(mct, LoginActivity.class);
                        mct.startActivity(intent);
                        return;
                    } else {
                        // The callback gets the displayed entry at the bound position; nothing
                        // happens when no callback is set.
                        carListItem item = realydatas.get(position);
                        if (itemClickCallBack != null) {
                            itemClickCallBack.clickItem(item);
                        }
                    }
                }
            }
        });

    }


    /**
     * 通过id 获取图片资源id
     * @param id
     * @return
     */
    private int  getResIdByItemId(String id){
        // Ids "0" to "8" each map to one icon; any other id falls back to the icon for "0". A null
        // id makes the string switch throw NullPointerException.
        switch (id) {
            case "0":
                return R.mipmap.qushicar;
            case "1":
                return R.mipmap.dingdas;
            case "2":
                return R.mipmap.dingdans;
            case "3":
                return R.mipmap.carlines;
            case "4":
                return R.mipmap.carscan;
            case "5":
                return R.mipmap.dksq;
            case "6":
                return R.mipmap.tongyizhanxian;
            case "7":
                return R.mipmap.qiyetongxunlu;
            case "8":
                return R.mipmap.tiku_icon;
        }
        return R.mipmap.qushicar;
    }

    @Override
    public int getItemCount() {
        return realydatas.size();
    }


    //ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView textview;
        private CheckBox checkbox;
        private LinearLayout ll_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            textview = itemView.findViewById(R.id.textview);
            ll_item = itemView.findViewById(R.id.ll_item);
            image = itemView.findViewById(R.id.image);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }


    /**
     * Receives the tapped entry in normal mode when a user is logged in.
     */
    public interface ItemClickCallBack {
        /**
         * item点击回调
         *
         * @param item
         */
        public void clickItem(carListItem item);
    }

    /**
     * Copies the checked entries of the full list, in order, into a new list, so in normal mode
     * the shown list is separate from detaildatas and removals must be made in both.
     */
    private ArrayList<carListItem> getReallydate() {
        ArrayList<carListItem> arrayList = new ArrayList<>();
        for (carListItem item : this.detaildatas) {
            if (item.ischeck) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }




    /**
     * Removes entries with the given id from mData itself rather than from a copy, and returns
     * that same list.
     */
    private  ArrayList<carListItem>  removeItem(ArrayList<carListItem> mData, String id) {
        ArrayList<carListItem> newitemdate;
        newitemdate=mData;
        L.d("zcj12:newitemdate", newitemdate.size() + "");
        for (int i = 0; i < newitemdate.size(); i++) {
            L.d("zcj12:id", newitemdate.get(i).id);
            if (newitemdate.get(i).id.equals(id)) {
                L.d("zcj12:romove", id);
                newitemdate.remove(newitemdate.get(i));
            }
        }
        return newitemdate;
    }
}
