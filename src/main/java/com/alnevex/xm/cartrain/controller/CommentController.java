/*
 * Singleton that only names the comment, rating, feedback and advice commands; callers pass one of
 * them to the inherited doHttpTask, which sends it under the "Comment" URL segment. Two pairs of
 * constants differ only in a CORP/COPR spelling and hold identical strings, so either name in a
 * pair sends the same command. The order score statistics constant sends "OrderScoreCommentInfo",
 * which is a different command from "OrderCommentInfo", although both carry the same description.
 */
package com.alnevex.xm.cartrain.controller;

/** 点评相关Controller
 */
public class CommentController extends BaseController {
	private static CommentController _c;
	public static CommentController getInstance(){

		if(_c==null){
			_c=new CommentController();
		}
		return _c;
	}
	
	private CommentController(){
		super("Comment");
	}
	
	//Cmd
    /** 获取评论积分项目 */
    public static final String CMD_SCORE_ITEMS = "ScoreItems";
    /** 用户提交评论 */
    public static final String CMD_USER_COMMENT = "UserComment";
    /** 用户提交追加评论 */
    public static final String CMD_USER_COMMENT_APPEND = "UserCommentAppend";
    /** 用户评论信息统计(网点、教练各颗分数、点评数) */
    public static final String CMD_CORP_USE_COMMENT_INFO = "CorpUserCommentInfo";
    /** 用户评论信息统计(网点、教练各颗分数、点评数) */
    public static final String CMD_COPR_USE_COMMENT_INFO = "CorpUserCommentInfo";
    /** 获取用户评论默认积分(最近一次) */
    public static final String CMD_CORP_USE_SCORE_INFO = "CorpUseScoreInfo";
    /** 获取用户评论默认积分(最近一次) */
    public static final String CMD_COPR_USE_SCORE_INFO = "CorpUseScoreInfo";
    /** 点赞、取消点赞 */
    public static final String CMD_COMMENT_INTERACT = "CommentInteract";
    /** 获取订单各项评分信息 */
    public static final String CMD_ORDER_SCORE_INFO = "OrderScoreInfo";
    /** 获取订单点评统计信息 */
    public static final String CMD_TOTAL_COMMENT_INFO = "OrderScoreCommentInfo";
    /** 获取网点点评均分及评论分页列表 */
    public static final String CMD_CROP_SCORE_COMMENT_INFO = "CorpScoreCommentInfo";
    /** 获取教练点评均分及评论分页列表 */
    public static final String CMD_COACH_SCORE_COMMENT_INFO = "CoachScoreCommentInfo";
    /** 意见反馈 */
    public static final String CMD_FEEKBACK = "Feedback";
    /** 获取建议点评信息 */
    public static final String CMD_GET_ADVISE = "GetAdvises";
    /** 建议 */
    public static final String CMD_ADVISE = "Advise";
    /** 获取订单点评统计信息 */
    public static final String CMD_ORDER_COMMENT_INFO = "OrderCommentInfo";

}
