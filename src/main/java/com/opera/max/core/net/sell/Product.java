package com.opera.max.core.net.sell;

/**
 * One data package the sale server offers for a phone number; a negative price marks a package
 * shown only as a placeholder.
 */
public class Product {
    public String id;
    public String name;
    public double price;
    public double originalPrice;
}
