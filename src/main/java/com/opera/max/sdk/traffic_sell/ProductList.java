/*
 * Holds a title, a summary and a list of products, and flattens them into a parcel for another
 * process. The title and summary go first, then the product count, then each product's five
 * strings. CREATOR reads them back in that order into a fresh list, so both sequences must change
 * together.
 */
package com.opera.max.sdk.traffic_sell;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The products on sale as the sale service hands them to a client: a title, a summary and the
 * products. Parcelable, to cross to the client's process.
 */
public class ProductList implements Parcelable {
    /** One product on sale. */
    public static class Product {
        public String id;
        public String name;
        public String price;
        public String size;
        public String description;
    }

    public String title;
    public String summary;
    /**
     * Final and never null; a list read from a parcel starts empty and gets one product per stored
     * entry.
     */
    public final List<Product> products = new ArrayList<Product>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(summary);
        out.writeInt(products.size());
        for (Product product : products) {
            out.writeString(product.id);
            out.writeString(product.name);
            out.writeString(product.price);
            out.writeString(product.size);
            out.writeString(product.description);
        }
    }

    public static final Creator<ProductList> CREATOR = new Creator<ProductList>() {
        @Override
        public ProductList createFromParcel(Parcel in) {
            ProductList list = new ProductList();
            list.title = in.readString();
            list.summary = in.readString();
            // A count of zero or less leaves products empty; the title and summary are read either
            // way.
            for (int i = in.readInt(); i > 0; i--) {
                Product product = new Product();
                product.id = in.readString();
                product.name = in.readString();
                product.price = in.readString();
                product.size = in.readString();
                product.description = in.readString();
                list.products.add(product);
            }
            return list;
        }

        @Override
        public ProductList[] newArray(int size) {
            return new ProductList[size];
        }
    };
}
