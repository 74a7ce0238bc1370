/*
 * Holds one item's image, display text, category id and a boolean flag, all set by the
 * constructor; only the image can be changed afterwards through its setter.
 */
package com.ixnoria.latenightjaipur.utility;

public class home_utility {
    private String productCategoryId;
    private boolean productSubCategoryId;
    private String productImage;
    private String productName;

    public home_utility(String productImage, String productDesc, String CategoryId, boolean productSubCategoryId) {
        this.productImage = productImage;
        // The productDesc argument is stored as the name, so getProductName returns the
        // description text passed in.
        this.productName = productDesc;
        this.productCategoryId = CategoryId;
        this.productSubCategoryId = productSubCategoryId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    /**
     * Returns the flag fixed at construction, since no setter exists for it.
     */
    public boolean getProductSubCategoryId() {
        return productSubCategoryId;
    }
}
