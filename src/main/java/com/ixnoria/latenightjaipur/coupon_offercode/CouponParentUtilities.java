/*
 * Holds one coupon's summary fields for a group row, together with the child rows shown beneath
 * it. CouponCodeActivity builds one of these per coupon from the JSON reply.
 */
package com.ixnoria.latenightjaipur.coupon_offercode;

import java.util.ArrayList;

public class CouponParentUtilities {
    /**
     * There is no getter for couponId; it is read through this public field.
     */
    public String couponId;
    public String couponName;
    public String couponCode;
    public String couponHowMuch;
    public String couponType;
    /**
     * Keeps the caller's list itself, not a copy. CouponCodeActivity passes a fresh one-element
     * list for each coupon.
     */
    public ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList;

    public CouponParentUtilities(String couponId, String couponName, String couponCode, String couponHowMuch,
                                 String couponType, ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList) {
        this.couponId = couponId;
        this.couponName = couponName;
        this.couponCode = couponCode;
        this.couponHowMuch = couponHowMuch;
        this.couponType = couponType;
        this.couponChildUtilitiesArrayList = couponChildUtilitiesArrayList;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }


    public String getCouponHowMuch() {
        return couponHowMuch;
    }

    public String getCouponType() {
        return couponType;
    }

    public ArrayList<CouponChildUtilities> getCouponChildUtilitiesArrayList() {
        return couponChildUtilitiesArrayList;
    }

    /**
     * Replaces the child rows, keeping the given list by reference.
     */
    public void setCouponChildUtilitiesArrayList(ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList) {
        this.couponChildUtilitiesArrayList = couponChildUtilitiesArrayList;
    }
}
