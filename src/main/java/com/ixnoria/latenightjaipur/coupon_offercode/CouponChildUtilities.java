/*
 * Plain holder for one coupon's terms. Every value is kept as a string exactly as given and is
 * read by CouponAdapter to build its numbered child rows.
 */
package com.ixnoria.latenightjaipur.coupon_offercode;

public class CouponChildUtilities {

    public String maxUsesOfCoupon, validTillCoupon, validFromCoupon, howMuchOfCoupon,  couponType, minSpendOfCoupon;

    /**
     * Arguments run valid-till before valid-from, so callers must pass the end date ahead of the
     * start date.
     */
    public CouponChildUtilities(String maxUsesOfCoupon, String validTillCoupon, String validFromCoupon, String howMuchOfCoupon,  String couponType, String minSpendOfCoupon) {
        this.maxUsesOfCoupon = maxUsesOfCoupon;
        this.validTillCoupon = validTillCoupon;
        this.validFromCoupon = validFromCoupon;
        this.howMuchOfCoupon = howMuchOfCoupon;
        this.couponType = couponType;
        this.minSpendOfCoupon = minSpendOfCoupon;
    }

    public String getMaxUsesOfCoupon() {
        return maxUsesOfCoupon;
    }

    public String getValidTillCoupon() {
        return validTillCoupon;
    }

    public String getValidFromCoupon() {
        return validFromCoupon;
    }

    public String getHowMuchOfCoupon() {
        return howMuchOfCoupon;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getMinSpendOfCoupon() {
        return minSpendOfCoupon;
    }
}
