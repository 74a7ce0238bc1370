package com.ixnoria.latenightjaipur;

import android.app.Application;

import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;

import java.util.ArrayList;

/**
 * The application: holds the one app-wide cart, which outlives the screens, and the list of every
 * entry handed to the cart, which CheckOutActivity removes from the cart once an order is made.
 */
public class ProductController extends Application {
    private ProductCart myCart = new ProductCart();
    private ArrayList<AddToCartUtility> myProducts = new ArrayList<>();

    public ProductCart getCart() {
        return myCart;
    }

    public void setProducts(AddToCartUtility products) {
        myProducts.add(products);
    }

    public ArrayList<AddToCartUtility> getMyProducts() {
        return myProducts;
    }
}
