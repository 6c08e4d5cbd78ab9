/*
 * Abstract adapter that binds a list of items of type T to a grid, list or pull-to-refresh list
 * view, where F is the type of the condition used to select or remove items. Each constructor
 * attaches the adapter to its view. Subclasses build rows in getListView, decide matches in
 * setListItemWhere and react to taps in selectPostion. Click and long-click listeners are attached
 * to the view only by updateListData and refash, so registered callbacks fire only after one of
 * those has run.
 */
package com.alnevex.nutil.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.alnevex.nutil.base.callbackinterface.OnGciAdapterItemClick;
import com.alnevex.nutil.control.pulluprefash.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseGciAdapter<T, F> extends BaseAdapter{
    /**
     * The backing list's isSuccess test is answered by the subclass's setListItemWhere.
     */
    protected  BaseMyList<T, F> lst = new BaseMyList<T, F>(){
        
        @Override
        protected boolean isSuccess(T v, F where) {
            return BaseGciAdapter.this.setListItemWhere(v, where);
        }
    };
    protected Context content = null;
    protected AbsListView _listview = null;
    /**
     * Only the pull-to-refresh constructor sets this. The click handlers then map row position p
     * to item p - 1.
     */
    protected boolean _isPullListView = false;
    private List<OnGciAdapterItemClick<T>> _lstCallBack = new LinkedList<OnGciAdapterItemClick<T>>();
    
    
    public BaseGciAdapter(GridView gridView, Context context) {
        content = context;
        _listview = gridView;
        gridView.setAdapter(this);
    }
    
    public BaseGciAdapter(ListView listView, Context context) {
        content = context;
        _listview = listView;
        listView.setAdapter(this);
    }
    
    public BaseGciAdapter(PullToRefreshListView listView, Context context) {
        content = context;
        _listview = listView;
        listView.setAdapter(this);
        _isPullListView = true;
    }
    
    @Override
    public int getCount() {
        return lst.size();
    }

    /**
     * 删除listView本身数据
     * @param i 数据索引
     */
    public void removeDataItem(int i){
      // Any exception from the removal, such as an index out of range, is swallowed and nothing is
      // reported. The view is not refreshed here, so call refash afterwards.
      try{
    	  lst.remove(i);
      	}catch (Exception e) {
		}       	
    }
    
    /**
     * 求和
     * @param l 求和条件
     * @return 和值
     */
    public <Y> Y getSumData(BaseMyList.ListSumReturn<T,Y> l)
    {
    	return lst.getSum(l);
    }
    
    /**
     * update listView data
     * @param list 新数据
     */
    public  void updateListData(List<T> list){
    	// This replaces all items while holding a lock on lst, refreshes the view and attaches
    	// both click listeners.
    	synchronized (lst) {
	    	lst.clear();
	    	lst.addAll(list); 
	        notifyDataSetChanged();
	        _listview.setOnItemClickListener(onItemClick);
	        _listview.setOnItemLongClickListener(onItemLongClick);
    	}
    }
    
    /**
     * 删除数据
     * @param where 删除内容
     */
    public void removeDataItem(F where){
    	try{
        	lst.removeOrder(where);
    	}catch (Exception e) {
		}
    }
    
    /**
     * 获取满足where条件的数据
     * @param where 条件
     * @return 满足条件的数据
     */
    public T selectOrDefault(F where){
    	return lst.selectOrDefaut(where);
    }
    
    /**
     * @return list所有数据
     */
    public List<T> getData() {
    	// Returns the backing list itself, so changes made through it do not notify the view.
    	return lst;
    }
    
    /**
     * 添加数据
     * @param v 要添加数据
     */
    public void addDatatItem(T v){
    	// Like addDataList, this does not notify the view; call refash to show the new item.
    	lst.add(v);
    }
    
    /**
     * 添加数据list
     * @param vs 实体数据
     */
    public void addDataList(List<T> vs){
    	lst.addAll(vs);
    }
    
    public void clear() {
        lst.clear();
        notifyDataSetChanged();    
    }

    /**
     * 刷新界面
     */
    public void refash(){
        notifyDataSetChanged();
        _listview.setOnItemClickListener(onItemClick);
        _listview.setOnItemLongClickListener(onItemLongClick);
    }
    
    /**
     * 根据过滤条件，来过滤数据
     * @param v 数据
     * @param where 条件
     * @return 是否满足条件
     */
    public abstract boolean setListItemWhere(T v,F where);
    
    
    @Override
    public Object getItem(int i) {
        Object o = null;
        // Out-of-range indexes give null instead of throwing, unlike getView, which reads lst
        // directly.
        try{
        	o = lst.get(i);
        }catch(Exception e){}
    	return o;
    }
    /**
     * 获取每列item
     * @param i
     * @param convertView
     * @param parent
     * @param context
     * @param data
     * @return
     */
    public abstract View getListView(int i, View convertView, ViewGroup parent,Context context,T data);
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
    	return getListView(i, convertView, parent, content ,lst.get(i));
    }
    
    /**
     * 添加每条Item的点击事件
     * @param gciClickListener 事件
     */
    public  void addItemClickListenter(OnGciAdapterItemClick<T> gciClickListener ){
    	synchronized (_lstCallBack) {
	        // A listener already registered is not added again, so each one is called once per
	        // click.
	        if(!_lstCallBack.contains(gciClickListener)){
	        	_lstCallBack.add(gciClickListener);
	        }
    	}
    }
    
    public void removeItemCallBack(OnGciAdapterItemClick<T> callback){
        _lstCallBack.remove(callback);
    }
    
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> v, View itemView, int position, long id) {
            // Example in pull mode: a tap on row position 3 reads lst.get(2), while callbacks and
            // selectPostion still receive position 3.
            int ag2 = position ;
            if(_isPullListView){
            	ag2 = ag2-1;
            }
            
        	//遍历绑定事件
        	for(OnGciAdapterItemClick<T> call : _lstCallBack){
				call.onClickItm(position, lst.get(ag2));
			}
        	// The subclass hook runs after every registered callback.
        	selectPostion(lst.get(ag2), position, itemView);
        }   
    };
    
    /**
     * 添加ListView 点击事件
     * @param v
     * @param posi
     * @param view
     */
    protected abstract void  selectPostion(T v,int posi,View view);
    
    /**
     * 添加ListView 长按点击事件
     * @param v
     * @param posi
     * @param view
     */
    public void  longSelectItem(T v,int posi,View view){
    	
    }
    
    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			int ag2 = position ;
			if(_isPullListView){
				ag2 = ag2 -1;
			}
			//遍历绑定事件
        	for(OnGciAdapterItemClick<T> call : _lstCallBack){
				call.onLongCickItm(position, lst.get(ag2));
			}
        	longSelectItem(lst.get(ag2), position, itemView);
			// Returning false reports the long press as not consumed.
			return false;
		}
    	
    };
}
