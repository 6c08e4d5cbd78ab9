package com.alnevex.nutil.base;

public abstract class BasePageController {
	/**当前所处页数*/
	private int   curPageIndex = 0;
	/**总条数*/
	private int   totalSize    = 0;
	/**每页条数*/
	private int   PageSize     = 0;
	/**总共多少页*/
	private int   totalPage    = 0;
	/**要查询的内容*/
	private Object obj = null;
	/**
	 * @param totalSize 总条数
	 * @param PageSize  每页所显示的条数
	 * @param obj 要查询的内容
	 */
	public BasePageController(int totalSize,int PageSize,Object obj){
		this.totalSize = totalSize;
		this.PageSize  = PageSize;
		this.obj       = obj;
		// init resets the page index to 0 without running a query.
		init();
	}
	
	
	/**
	 * @return 当前所处页数
	 */
	public int getCurPageIndex() {
		return curPageIndex;
	}
	/**
	 * @return 总条数
	 */
	public int getTotalSize() {
		return totalSize;
	}
	/**
	 * @return 每页所显示的条数
	 */
	public int getPageSize() {
		return PageSize;
	}
	/**
	 * 下页
	 */
	public void nextPage(){
		// Pages are zero-based, and the index stops at totalPage - 1. For example, with 5
		// pages it stops at 4.
		if(totalPage-1>curPageIndex){
			curPageIndex++;
			// query runs only after the index has changed, and its result is ignored.
			query(obj,curPageIndex);
		}
	}
	/**
	 * 前一页
	 */
	public void prePage(){
		if(curPageIndex>0){
			curPageIndex--;
			query(obj,curPageIndex);
		}
	}
	
	/**
	 * 设置当前页数
	 * @param index 页数
	 */
	public void setPage(int index){
		// There is no bounds check here; the query runs even when the index is unchanged.
		this.curPageIndex = index;
		query(obj,curPageIndex);
	}
	
	/**
	 * 设置要查询的对象
	 * @param o 查询对象
	 */
	public void setObject(Object o){
		this.obj = o;
	}
	
	
	/**
	 * @return 获取当前查询对象
	 */
	public Object getObject(){
		return obj;
	}
	
	public void init(){
		// Example: 45 items at 10 per page gives ceil(4.5) = 5. With PageSize 0 the result is
		// Integer.MAX_VALUE, or 0 when totalSize is also 0.
		totalPage = (int)Math.ceil(((double)totalSize)/(PageSize));
		curPageIndex = 0;
	}
	
	/**
	 * @param obj 要查询的对象
	 * @param index 要查询的页数
	 * @return 查询是否成功
	 */
	public abstract boolean query(Object obj, int index);
}
