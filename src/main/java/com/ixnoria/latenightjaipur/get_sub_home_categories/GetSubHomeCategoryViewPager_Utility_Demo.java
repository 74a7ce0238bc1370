/*
 * Holds one product parsed from the service reply: its id, name, image URL, two flag strings and
 * several string lists for attribute ids, weights, prices, sale prices and stock quantities. The
 * fragment builds one per product and the adapter reads it through the getters. The lists are
 * stored and returned as the same objects the caller passed in, so a change made through a getter
 * is seen by every holder.
 */
package com.ixnoria.latenightjaipur.get_sub_home_categories;

import java.util.ArrayList;

public class GetSubHomeCategoryViewPager_Utility_Demo {

    private String ptoductTitle;
    private String ptoductID;
    private String productOfferValid;
    private String productCategoryIconValue;
    private String ptoductImage;
    /**
     * The constructor does not set this, so it starts at 0 and changes only through
     * setPtoductQuantity.
     */
    private int ptoductQuantity;

    ArrayList<String> ptoductAttributeIDArrayList;
    ArrayList<String> productPriceArrayList;
    ArrayList<String> productSalesPriceArrayList;
    ArrayList<String> priceArrayList;
    ArrayList<String> productWeightArrayList;
    ArrayList<String> ptoductOutOfStockQuantityArrayList;


    /**
     * The argument order differs from the field order. productCategory goes into
     * productCategoryIconValue and offerValid into productOfferValid, which the fragment fills
     * from isNonveg and cakeShipping. The weight, attribute id and quantity lists may be empty but
     * are never null when built by the fragment.
     */
    public GetSubHomeCategoryViewPager_Utility_Demo(String ptoductID, ArrayList<String> ptoductAttributeIDArrayList, String ptoductTitle, ArrayList<String> productWeightArrayList, ArrayList<String> productPriceArrayList, ArrayList<String> priceArrayList, ArrayList<String> productSalesPriceArrayList, String ptoductImage, ArrayList<String> ptoductOutOfStockQuantityArrayList, String productCategory, String offerValid) {
        this.ptoductID = ptoductID;
        this.ptoductAttributeIDArrayList = ptoductAttributeIDArrayList;
        this.ptoductTitle = ptoductTitle;
        this.productWeightArrayList = productWeightArrayList;
        this.productPriceArrayList = productPriceArrayList;
        this.priceArrayList = priceArrayList;
        this.productSalesPriceArrayList = productSalesPriceArrayList;
        this.ptoductImage = ptoductImage;
        this.productCategoryIconValue = productCategory;
        this.ptoductOutOfStockQuantityArrayList = ptoductOutOfStockQuantityArrayList;
        this.productOfferValid = offerValid;
    }

    public String getProductID() {
        return ptoductID;
    }

    public ArrayList<String> getPtoductAttributeIDArrayList() {
        return ptoductAttributeIDArrayList;
    }

    public String getProductTitle() {
        return ptoductTitle;
    }

    public String getProductImage() {
        return ptoductImage;
    }

    public String getProductOffer() {
        return productOfferValid;
    }

    public int getPtoductQuantity() {
        return ptoductQuantity;
    }

    public String getPtoductCategoryIconValue() {
        return productCategoryIconValue;
    }

    public void setPtoductQuantity(int ptoductQuantity) {
        this.ptoductQuantity = ptoductQuantity;
    }

    public ArrayList<String> getProductPriceArrayList() {
        return productPriceArrayList;
    }

    public ArrayList<String> getProductSalesPriceArrayList() {
        return productSalesPriceArrayList;
    }

    public ArrayList<String> getPriceArrayList() {
        return priceArrayList;
    }

    public ArrayList<String> getProductWeightArrayList() {
        return productWeightArrayList;
    }

    public ArrayList<String> getPtoductOutOfStockQuantityArrayList() {
        return ptoductOutOfStockQuantityArrayList;
    }
}
