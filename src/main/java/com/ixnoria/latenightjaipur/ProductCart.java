/*
 * Keeps an in-memory cart as an ArrayList of AddToCartUtility items. Items are added at the end,
 * read by position and removed by equality, one at a time or as a list.
 */
package com.ixnoria.latenightjaipur;

import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;

import java.util.ArrayList;

public class ProductCart {
    private ArrayList<AddToCartUtility> cartProducts;

    public ProductCart() {
        super();
        cartProducts = new ArrayList<>();
    }

    public AddToCartUtility getProducts(int pPosition) {
        // Throws IndexOutOfBoundsException for any position outside 0 to getCartSize()-1.
        return cartProducts.get(pPosition);
    }
    public void setProducts(AddToCartUtility Products) {
        // Appends with no duplicate check, so the same item can be in the cart more than once.
        cartProducts.add(Products);
     }
    public int getCartSize() {
        return cartProducts.size();
    }
    public void removeProduct(AddToCartUtility Products)
    {
        // Removes only the first element equal to the argument, and does nothing if there is none.
        cartProducts.remove(Products);
    }
    public void removeProductList(ArrayList<AddToCartUtility> cartProductsList)
    {
        cartProducts.removeAll(cartProductsList);
    }
}
