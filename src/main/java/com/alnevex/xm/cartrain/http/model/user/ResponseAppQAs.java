package com.alnevex.xm.cartrain.http.model.user;

/**
 * One question-answer entry: QAType selects its category, QAOrder its position.
 */
public class ResponseAppQAs {

    public String QAId;
    public String Question;
    public String Answer;
    public int QAType;//问题类型，1常见问题 2用户使用指南 3 安全保障 4 关于我们
    public int QAOrder;//顺序号
    public String CreateTime;
}
