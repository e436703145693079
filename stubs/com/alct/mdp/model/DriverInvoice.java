// Replacement for the location-collection SDK, which can't be had here: the invoice a driver gets
// for a shipment that reached proof of delivery.
package com.alct.mdp.model;

public class DriverInvoice {
    private final String driverInvoiceCode;
    private final String shipmentCode;
    private boolean confirmed;

    public DriverInvoice(String driverInvoiceCode, String shipmentCode) {
        this.driverInvoiceCode = driverInvoiceCode;
        this.shipmentCode = shipmentCode;
    }

    public String getDriverInvoiceCode() {
        return driverInvoiceCode;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
