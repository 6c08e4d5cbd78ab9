/*
 * Turns a feature flag string into the ordered list of home grid entries and reconciles that list
 * with the menu saved earlier. Each type constant is a code that handleGridForward in ForWardUtils
 * switches on. getShowByHomeCode builds the list with getNetFunByHomeCode, hides entries past the
 * seventh, then decides whether the stored menu or the new list is kept, saving the winner back to
 * JPSharePreference.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.FunCodeModel;
import com.alnevex.xm.cartrain.comm.JPSharePreference;

import java.util.ArrayList;

public class FunCodeUtils {

    public static final int REMOTE_LEARN_FORWARD = 1;
    public static final int KJ_VIDEO_FORWARD = 2;
    public static final int CLASS_RECORD_FORWARD = 3;
    public static final int LEARN_CAR_FORWARD = 4;
    public static final int SCAN_LEARN_CAR_FORWARD = 5;

    public static final int FUND_CUSTODY_FORWARD = 6;
    public static final int LEARN_PROCESS_FORWARD = 7;
    public static final int REGIST_CONSULT_FORWARD = 8;
    public static final int TIKU_LEARN_FORWARD = 9;

    public static final int XIAOQIAO_FORWARD = 10;

    public static final int MORE_FORWARD = 11;

    public static final int UPLOAD_DRIVING_CERT_FORWARD = 12;
    public static final int COACH_LEARN_FORWARD = 13;



    /**
     * Character i of funCode enables one feature when it is '1'; any other character leaves it
     * out. Positions 0 to 8 are required, so a null, empty or shorter string gives an empty list,
     * and positions 9 to 11 are read only when present. Entries come out in position order, each
     * named from the string array at the same index. Example: "110000001" yields types 1, 2 and 9,
     * in that order.
     */
    public static ArrayList<FunCodeModel> getNetFunByHomeCode(Context ctx,String funCode){
        String[] funStrs = ctx.getResources().getStringArray(R.array.home_code_name_arrays);
        ArrayList<FunCodeModel> models = new ArrayList<>();
        if(TextUtils.isEmpty(funCode) || funCode.length() < 9){
            return models;
        }
        if(funCode.charAt(0) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.iconResId = R.mipmap.remote_learn_grid_icon;
            // Only the first two entries get a lableType; the others keep the model's default.
            model.lableType = 1;
            model.name = funStrs[0];
            model.type = REMOTE_LEARN_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(1) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.iconResId = R.mipmap.kj_video_grid_icon;
            model.lableType = 2;
            model.name = funStrs[1];
            model.type = KJ_VIDEO_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(2) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.iconResId = R.mipmap.learn_time_grid_icon;
            model.name = funStrs[2];
            model.type = CLASS_RECORD_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(3) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.iconResId = R.mipmap.book_trian_grid_icon;
            model.name = funStrs[3];
            model.type = LEARN_CAR_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(4) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.iconResId = R.mipmap.scan_train_grid_icon;
            model.name = funStrs[4];
            model.type = SCAN_LEARN_CAR_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(5) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[5];
            model.iconResId = R.mipmap.xftg_grid_icon;
            model.type = FUND_CUSTODY_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(6) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[6];
            model.iconResId = R.mipmap.xclc_grid_icon;
            model.type = LEARN_PROCESS_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(7) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[7];
            model.iconResId = R.mipmap.xczx_grid_icon;
            model.type = REGIST_CONSULT_FORWARD;
            models.add(model);
        }
        if(funCode.charAt(8) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[8];
            model.iconResId = R.mipmap.xcst_grid_icon;
            model.type = TIKU_LEARN_FORWARD;
            models.add(model);
        }
        // 后续功能位可能不存在，需先判断长度
        if(funCode.length() > 9 && funCode.charAt(9) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[9];
            model.iconResId = R.mipmap.ic_xiaoqiao;
            model.type = XIAOQIAO_FORWARD;
            models.add(model);
        }
        if(funCode.length() > 10 && funCode.charAt(10) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[10];
            model.iconResId = R.mipmap.learn_cert_grid_icon;
            model.type = UPLOAD_DRIVING_CERT_FORWARD;
            models.add(model);
        }
        if(funCode.length() > 11 && funCode.charAt(11) == '1'){
            FunCodeModel model = new FunCodeModel();
            model.name = funStrs[11];
            model.iconResId = R.mipmap.coach_learn_grid_icon;
            model.type = COACH_LEARN_FORWARD;
            models.add(model);
        }
        return models;
    }


    public static ArrayList<FunCodeModel> getShowByHomeCode(Context ctx,String funCode){
        ArrayList<FunCodeModel> models = getNetFunByHomeCode(ctx,funCode);
        // Indexes 7 and up are hidden, so at most the first seven entries show. Example: ten
        // enabled flags leave entries 0 to 6 visible and 7 to 9 hidden.
        if(models.size() > 7){
            for(int i = 7; i < models.size(); i++){
                models.get(i).setShow(false);
            }
        }
        ArrayList<FunCodeModel> oldMenuModels = JPSharePreference.getInstance(ctx).getUserMenu();
        // No stored menu, or one with a different count, means the new list replaces it.
        if(oldMenuModels == null || oldMenuModels.size() != models.size()){
            JPSharePreference.getInstance(ctx).saveUserMenu(ctx,models);
            return models;
        }
        boolean hasNew = false;
        // Each stored entry looks for a new entry of the same type and takes its icon; one stored
        // type absent from the new list marks the stored menu as outdated and ends the search.
        for(FunCodeModel model : oldMenuModels){
            boolean find = false;
            for(FunCodeModel model2 : models){
                if(model.type == model2.type){
                    model.iconResId= model2.iconResId;
                    find = true;
                    break;
                }
            }
            if(!find){
                hasNew = true;
                break;
            }
        }
        // When every stored type is still present, the stored list wins, keeping its order and
        // show flags with refreshed icons. Example: stored types 1, 2, 9 against new 9, 1, 2 keep
        // the stored order; against 1, 2, 10 the new list is saved.
        if(!hasNew){
            JPSharePreference.getInstance(ctx).saveUserMenu(ctx,oldMenuModels);
            return oldMenuModels;
        }else{
            JPSharePreference.getInstance(ctx).saveUserMenu(ctx,models);
            return models;
        }

    }

}
