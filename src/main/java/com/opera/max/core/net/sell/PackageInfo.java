package com.opera.max.core.net.sell;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale server's answer for a phone number: the number as the operator shows it (prefix and
 * number), a message about current offers, extra text and the packages on sale.
 */
public class PackageInfo {
    public String number;
    public String prefix;
    public String extra;
    public String message;
    public final List<Product> products = new ArrayList<Product>();
}
