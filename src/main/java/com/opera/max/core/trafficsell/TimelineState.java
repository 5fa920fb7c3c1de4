package com.opera.max.core.trafficsell;

import java.util.List;

/**
 * Hears how a TrafficSellSession's requests end, on the main thread. Result 1000 is success.
 */
public interface TimelineState {
    void onOrderListResult(int result, List<OrderRecord> orderList);

    void onProductListResult(int result, ProductListResult productList);

    void onPayResult(int result, OrderRecord order);

    void onPayEntryClosed(int result);
}
