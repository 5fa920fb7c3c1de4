/*
 * Pays for one chosen package through a TrafficSellSession that exists only inside start and its
 * listener. The listener is set before pay is called, so every result of that call reaches it.
 * Each pay result shows a toast, and the session is ended when the order fails or when the payment
 * entry closes.
 */
package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.widget.Toast;

import com.opera.max.core.trafficsell.OrderRecord;
import com.opera.max.core.trafficsell.PayRequest;
import com.opera.max.core.trafficsell.PayType;
import com.opera.max.core.trafficsell.ProductInfo;
import com.opera.max.core.trafficsell.ProductListResult;
import com.opera.max.core.trafficsell.TimelineState;
import com.opera.max.core.trafficsell.TrafficSellSession;
import com.opera.max.core.util.ToastUtils;

import java.util.List;

/**
 * The purchase of a chosen package: the order is placed with the sale server and paid through
 * the payment provider (TrafficSellSession); the user is told whether it was paid.
 */
public class PurchaseAction extends PurchaseStart {
    private final OrderInfo order;

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    private PurchaseAction(OrderInfo order) {
        this.order = order;
    }

    public static PurchaseAction create(OrderInfo order) {
        return new PurchaseAction(order);
    }

    @Override
    void start(SellBaseFragment from) {
        final Activity activity = from.getActivity();
        final TrafficSellSession session = new TrafficSellSession();
        session.setListener(new TimelineState() {
            @Override
            public void onOrderListResult(int result, List<OrderRecord> orderList) {
            }

            @Override
            public void onProductListResult(int result, ProductListResult productList) {
            }

            @Override
            public void onPayResult(int result, OrderRecord record) {
                // The toast text is chosen by the result code: RESULT_OK gives success,
                // RESULT_NOT_PAID gives not paid, and any other code gives failed.
                String name = result == TrafficSellSession.RESULT_OK ? "v5_sell_pay_success"
                        : result == TrafficSellSession.RESULT_NOT_PAID ? "v5_sell_pay_not_paid"
                        : "v5_sell_pay_failed";
                ToastUtils.show(activity.getString(SellResources.getStringId(name)),
                        Toast.LENGTH_LONG);
                // Only a failed order ends the session from here; for any other result the session
                // stays open until onPayEntryClosed.
                if (result == TrafficSellSession.RESULT_ORDER_FAILED) {
                    end(session);
                }
            }

            @Override
            public void onPayEntryClosed(int result) {
                end(session);
            }
        });

        // The request carries only the number, the product's id and name, and the primary pay
        // type; the product's price is not sent.
        PayRequest request = new PayRequest();
        request.phoneNumber = order.number;
        request.product = new ProductInfo();
        request.product.id = order.product.id;
        request.product.name = order.product.name;
        request.payType = PayType.PRIMARY;
        session.pay(activity, request);
    }

    /**
     * The listener is cleared before the session is released and shut down.
     */
    private static void end(TrafficSellSession session) {
        session.clearListener();
        session.release();
        session.shutdown();
    }
}
