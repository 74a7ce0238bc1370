/*
 * Holds one cart line: product and variant IDs, chosen quantity, image URL, display name, unit
 * price, two attribute strings, stock quantity and an offer value. Price and stock are kept as
 * strings, and AddToCartAdapter parses them when it builds line totals and the quantity dialog.
 * Quantity is the main field that changes after construction. It is overwritten when the user
 * picks a new amount or when the adapter syncs the row with the cart.
 */
package com.ixnoria.latenightjaipur.add_to_cart_productlist;

public class AddToCartUtility {

    private String productID;
    private String productVarientAttributeID;
    private int productQuantity;
    private String productImage;
    private String productName;
    private String productPrice;
    private String productAttributeOne;
    private String productAttributeTwo;
    /**
     * Stock count as text; the adapter treats an empty value and the literal "null" as having no
     * quantity choices.
     */
    private String productStockQuantity;
    private String productofferValid;

    /**
     * The shorter form leaves stock quantity and offer value null. The productDesc argument is
     * stored as the product name.
     */
    public AddToCartUtility(String productID, String productVarientAttributeID, int productQuantity, String productImage, String productDesc, String productPrice, String productAttributeOne, String productAttributeTwo) {
        this.productID = productID;
        this.productVarientAttributeID = productVarientAttributeID;
        this.productQuantity = productQuantity;
        this.productImage = productImage;
        this.productName = productDesc;
        this.productPrice = productPrice;
        this.productAttributeOne = productAttributeOne;
        this.productAttributeTwo = productAttributeTwo;
    }

    /**
     * The full form fills every field; productDesc again becomes the name, and the offer argument
     * fills the field read by getProductofferValid.
     */
    public AddToCartUtility(String productID, String productVarientAttributeID, int productQuantity, String productImage, String productDesc, String productPrice, String productAttributeOne, String productAttributeTwo, String productStockQuantity,String productoffervalid) {
        this.productID = productID;
        this.productVarientAttributeID = productVarientAttributeID;
        this.productQuantity = productQuantity;
        this.productImage = productImage;
        this.productName = productDesc;
        this.productPrice = productPrice;
        this.productAttributeOne = productAttributeOne;
        this.productAttributeTwo = productAttributeTwo;
        this.productStockQuantity = productStockQuantity;
        this.productofferValid=productoffervalid;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductVarientAttributeID() {
        return productVarientAttributeID;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    /**
     * Quantity has no range check, so any int, including zero or a negative value, is stored as
     * given.
     */
    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductofferValid() {
        return productofferValid;
    }

    /**
     * Sets the same field that getProductofferValid returns.
     */
    public void setProductOffervaild(String productoffer) {
        this.productofferValid = productoffer;
    }

    public String getProductAttributeOne() {
        return productAttributeOne;
    }

    public String getProductAttributeTwo() {
        return productAttributeTwo;
    }

    public String getProductStockQuantity() {
        return productStockQuantity;
    }

    public void setProductStockQuantity(String productStockQuantity) {
        this.productStockQuantity = productStockQuantity;
    }
}
