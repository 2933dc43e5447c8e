package com.example.qsd.edictionary.bean;

/**
 * The price of what is to be paid (RechargeMoneyActivity).
 */
public class GetOrderPriceBean {
    private Double price;
    private Double discountPrice;
    private int inviteNum;

    public Double getPrice() {
        return price;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public int getInviteNum() {
        return inviteNum;
    }
}
