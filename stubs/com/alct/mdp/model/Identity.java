// Replacement for the location-collection SDK, which can't be had here: who the driver is.
package com.alct.mdp.model;

/**
 * Plain holder of four strings; register fails with EMPTY_FIELD if any of them is null or empty.
 */
public class Identity {
    private String appKey;
    private String appIdentity;
    private String driverIdentity;
    private String enterpriseCode;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public String getDriverIdentity() {
        return driverIdentity;
    }

    public void setDriverIdentity(String driverIdentity) {
        this.driverIdentity = driverIdentity;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
