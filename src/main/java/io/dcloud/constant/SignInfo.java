/*
 * Carries the shipment code and goods list of a sign call; fastjson fills it through the setters,
 * building each Goods from its JSON object.
 */
package io.dcloud.constant;

import com.alct.mdp.model.Goods;

import java.util.List;

/**
 * What JS sends to sign for a shipment's goods; filled by fastjson.
 */
public class SignInfo {
    private String shipmentCode;
    private List<Goods> goodsList;

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
