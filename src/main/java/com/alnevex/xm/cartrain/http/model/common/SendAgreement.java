package com.alnevex.xm.cartrain.http.model.common;

import com.alnevex.xm.cartrain.http.BaseSendModel;

/**
 * Ties an agreement to an order, with SignData as extra contract details.
 */
public class SendAgreement extends BaseSendModel {
    /**
     * OrderNO : 订单号
     * AgreementId : 协议Id
     * SignData : 合同附加信息
     */

    public String OrderNO;
    public String AgreementId;
    public String SignData;
}
