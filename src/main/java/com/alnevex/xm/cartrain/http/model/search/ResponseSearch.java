/*
 * Search response whose FunCode string holds JSON text in the JsonFunList shape, next to typed
 * lists of tops entries and corps.
 */
package com.alnevex.xm.cartrain.http.model.search;

import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.main.TopsListModel;

import java.util.List;

public class ResponseSearch {
    /**
     * JsonFunList := {
     * FunCode [{type:int,actionname:string,name:string,logo:string,isneedlogin:struct {这边有三种：不需要登录，需要进行学籍登录，需要APP本身登录}},]
     * }
     */
    public String FunCode;
    public List<TopsListModel> TopsList;
    public List<CorpInfoModel> CorpList;
}
