// Replacement for the location-collection SDK, which can't be had here: a line of goods signed for.
package com.alct.mdp.model;

public class Goods {
    private String goodsName;
    private double quantity;

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
