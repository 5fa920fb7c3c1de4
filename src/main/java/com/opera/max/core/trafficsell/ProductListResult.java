package com.opera.max.core.trafficsell;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale server's product list: a title, a summary and the products.
 */
public class ProductListResult {
    public String title;
    public String summary;
    public final List<ProductInfo> products = new ArrayList<ProductInfo>();
}
