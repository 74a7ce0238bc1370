/*
 * Holds an area's id and display name, set once by the constructor and read through two getters
 * with no setters.
 */
package com.ixnoria.latenightjaipur.multiple_addresses;

/** One shipping area: its id and name. */
public class ShippingAreaUtility {
    private String areaId;
    private String areaName;

    public ShippingAreaUtility(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
