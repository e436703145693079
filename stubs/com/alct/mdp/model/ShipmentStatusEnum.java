// Replacement for the location-collection SDK, which can't be had here: the last step a shipment
// has reached, in the order the steps must follow.
package com.alct.mdp.model;

public enum ShipmentStatusEnum {
    PICKUP, UNLOAD, SIGN, POD
}
