package com.opera.max.core.trafficsell;

/**
 * One data package the sale server offers.
 */
public class ProductInfo {
    public String id;
    public String name;
    public String price;
    public String size;
    public String description;
}
