package com.opera.max.ui.v6.trafficsell;

import com.opera.max.core.net.sell.Product;

/**
 * A package the user chose to buy: the product, the operator line shown for the number, the
 * number and the contact's name.
 */
public class OrderInfo {
    public final Product product;
    public final String operator;
    public final String number;
    private String contactName;

    public OrderInfo(Product product, String operator, String number) {
        this.product = product;
        this.operator = operator;
        this.number = number;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
