/*
 * Carries the shipment code and photo path that the JS upload calls send; fastjson fills it
 * through the setters.
 */
package io.dcloud.constant;

/**
 * What JS sends to upload a shipment's photo; filled by fastjson. image is the photo file's path.
 */
public class PickupImageInfo {
    private String shipmentCode;
    private String image;

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
