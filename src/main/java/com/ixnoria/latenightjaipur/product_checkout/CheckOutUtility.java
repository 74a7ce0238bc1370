/*
 * Carries one cart line's product id, variant-attribute id, quantity, image, name and price, all
 * fixed at construction. Quantity, image, name and price have getters. The two ids have none, so
 * the shown code reaches them only through Gson's field-based serialization.
 */
package com.ixnoria.latenightjaipur.product_checkout;

/**
 * One ordered line. Gson writes these fields, under these names, as the products of an order.
 */
public class CheckOutUtility {
    private String productID;
    private String productVarientAttributeID;
    private int productQuantity;
    private String productImage;
    private String productName;
    /**
     * The price is kept as text, as received, so any sum over lines must parse it first.
     */
    private String productPrice;

    public CheckOutUtility(String productID, String productVarientAttributeID, int productQuantity, String productImage, String productName, String productPrice) {
        this.productID = productID;
        this.productVarientAttributeID = productVarientAttributeID;
        this.productQuantity = productQuantity;
        this.productImage = productImage;
        this.productName = productName;
        this.productPrice = productPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
