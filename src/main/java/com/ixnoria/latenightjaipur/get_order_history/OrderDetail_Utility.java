/*
 * Holds one line of a past order as strings: product and variant IDs, name, variant value, image
 * URL, unit price, quantity, line total, stock on hand and the productOfferValid value.
 * OrderDetail_Adapter reads it through the getters and copies these values into cart items.
 */
package com.ixnoria.latenightjaipur.get_order_history;

public class OrderDetail_Utility {
    String ID, AttrbuteID, AttributeValue, Name, Image, Price, Qty, TotalPrice, AvailableStockQuantity, productOfferValid;

    /**
     * Argument order differs from field order: name comes before the attribute value and the
     * image, so callers must follow the parameter order. Qty and AvailableStockQuantity must be
     * integer strings, because OrderDetail_Adapter parses both with Integer.parseInt.
     */
    public OrderDetail_Utility(String productId, String productAttId, String productName, String productAttrValue, String productImage, String productPrice,
                               String productQty, String productTotalPrice, String AvailableStockQuantity, String offerValid) {
        this.Name = productName;
        this.Image = productImage;
        this.Price = productPrice;
        this.Qty = productQty;
        this.TotalPrice = productTotalPrice;
        this.ID = productId;
        this.AttrbuteID = productAttId;
        this.AttributeValue = productAttrValue;
        this.AvailableStockQuantity = AvailableStockQuantity;
        this.productOfferValid = offerValid;
    }

    public String getProductID() {
        return ID;
    }

    public String getProductAttrID() {
        return AttrbuteID;
    }

    public String getProductAttrValue() {
        return AttributeValue;
    }

    public String getProductofferValid() {
        return productOfferValid;
    }

    public String getProductName() {
        return Name;
    }

    public String getProductImage() {
        return Image;
    }

    public void setProductImage(String image) {
        this.Image = image;
    }

    public String getProductPrice() {
        return Price;
    }

    public void setProductPrice(String Price) {
        this.Price = Price;
    }

    public String getProductQty() {
        return Qty;
    }

    public String getProductTotalAmount() {
        return TotalPrice;
    }

    public String getAvailableStockQuantity() {
        return AvailableStockQuantity;
    }
}
