/*
 * Exposes the traffic-selling session to bound clients. Each binder method checks the caller's
 * permission, then forwards to the TrafficSellSession created in onCreate; pay instead validates
 * its input and launches PayEntryActivity. Results come back through the session listener, which
 * copies session records into HistoryOrderList and ProductList and broadcasts them to every
 * registered callback. Pay failures share one retry counter: tryRetry posts a delayed session
 * retry on the main thread, and while a retry is scheduled the failure is held back from clients.
 * onDestroy tears down the session and drops any pending retry.
 */
package com.opera.max.sdk.traffic_sell;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.trafficsell.OrderRecord;
import com.opera.max.core.trafficsell.PayRequest;
import com.opera.max.core.trafficsell.PayType;
import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.trafficsell.ProductInfo;
import com.opera.max.core.trafficsell.ProductListResult;
import com.opera.max.core.trafficsell.QueryRequest;
import com.opera.max.core.trafficsell.TimelineState;
import com.opera.max.core.trafficsell.TrafficSellSession;
import com.opera.max.core.util.EventBus;
import com.opera.max.web.ApplicationManager;
import com.opera.max.ui.v5.trafficsell.SegmentShape;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class TrafficSellService extends Service {

    /**
     * Holds the callbacks of all bound clients; every broadcast below is bracketed by
     * beginBroadcast and finishBroadcast.
     */
    final RemoteCallbackList<TrafficSellCallback> callbacks =
            new RemoteCallbackList<TrafficSellCallback>();
    TrafficSellSession sellSession;

    /**
     * Shared by mapResultCode and mapPayCode, so retries used by one path count against the other.
     */
    private int retryCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxRetries = 3;
    private final int retryDelayMs = 5000;

    /**
     * Set by mapPayCode on every call and read right after in onPayResult to decide whether
     * clients hear about the result.
     */
    boolean boostEnabled;

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is returned for each bind, but all of them act on the same session and
        // callback list.
        return new TrafficSellStub() {

            @Override
            public boolean pay(String phoneNumber, String payType, String productId) {
                if (!PermissionChecker.isCallerPermitted()) {
                    return false;
                }

                // only known pay types and 11-digit phone numbers are accepted
                if (!payType.equals(PayType.PRIMARY) && !payType.equals(PayType.SECONDARY)
                        || !(!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)
                                && phoneNumber.length() == 11)) {
                    // For example, a ten-digit number or one containing a dash is rejected here
                    // before any activity starts.
                    return false;
                }

                PayRequest request = new PayRequest();
                request.phoneNumber = phoneNumber;
                request.product = new ProductInfo();
                request.product.id = productId;
                request.payType = payType;

                // The session is passed statically to PayEntryActivity, which calls its pay; the
                // outcome reaches clients later through onPayResult or onPayEntryClosed.
                PayEntryActivity.start(TrafficSellService.this, sellSession, request);

                return true;
            }

            @Override
            public boolean query(String offerId) {
                if (!PermissionChecker.isCallerPermitted()) {
                    return false;
                }

                QueryRequest request = new QueryRequest();
                request.offerId = offerId;

                // The return value is the session's own answer; the query result itself is not
                // delivered through this method.
                return sellSession.query(request);
            }

            @Override
            public void registerCallback(TrafficSellCallback callback) {
                if (!PermissionChecker.isCallerPermitted()) {
                    return;
                }

                if (null != callback) {
                    callbacks.register(callback);
                }
            }

            @Override
            public void unregisterCallback(TrafficSellCallback callback) {
                if (!PermissionChecker.isCallerPermitted()) {
                    return;
                }

                if (null != callback) {
                    callbacks.unregister(callback);
                }
            }

            @Override
            public void requestProducts() {
                if (!PermissionChecker.isCallerPermitted()) {
                    return;
                }

                sellSession.requestProductList(0, 0);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application-wide singletons are initialized before the session is built, since the
        // session may depend on them.
        BoostApplication.getInstance().initialize();
        ApplicationManager.getInstance();
        PermissionChecker.getInstance();

        sellSession = new TrafficSellSession();
        // Routes every session result to sessionListener below.
        sellSession.setListener(sessionListener);

        // Registers for SegmentShape events handled by onEventMainThread.
        EventBus.register(this);
    }

    private final TimelineState sessionListener = new TimelineState() {

        @Override
        public final void onOrderListResult(int result, List<OrderRecord> orderList) {
            final int count = callbacks.beginBroadcast();

            // On any result other than 1000, clients get 1002 with a null list. On success with a
            // null orderList, they get an empty list.
            HistoryOrderList list = null;
            if (1000 == result) {
                list = new HistoryOrderList();
                if (null != orderList) {
                    for (OrderRecord i : orderList) {
                        HistoryOrderList.OrderInfo item = new HistoryOrderList.OrderInfo();
                        item.productId = i.productId;
                        item.productName = i.productName;
                        item.phoneNumber = i.phoneNumber;
                        item.price = i.price;
                        item.status = i.status;
                        item.createTime = i.createTime;
                        item.orderId = i.orderId;
                        item.payType = i.payType;
                        item.payTime = i.payTime;
                        item.message = i.message;
                        list.orders.add(item);
                    }
                }
            }

            int resultCode = (1000 == result ? 1000 : 1002);
            for (int i = 0; i < count; i++) {
                try {
                    // A RemoteException means that client is gone, so it is skipped and the others
                    // still receive the result.
                    callbacks.getBroadcastItem(i).onOrderHistory(resultCode, list);
                } catch (RemoteException e) {
                }
            }

            callbacks.finishBroadcast();
        }

        @Override
        public final void onProductListResult(int result, ProductListResult productList) {
            final int count = callbacks.beginBroadcast();

            // Same contract as the order list: 1000 with a filled list, or 1002 with null. A null
            // productList yields an empty list with no title or summary.
            ProductList list = null;
            if (1000 == result) {
                list = new ProductList();
                if (null != productList) {
                    list.title = productList.title;
                    list.summary = productList.summary;
                    for (ProductInfo i : productList.products) {
                        ProductList.Product item = new ProductList.Product();
                        item.id = i.id;
                        item.name = i.name;
                        item.price = i.price;
                        item.size = i.size;
                        item.description = i.description;
                        list.products.add(item);
                    }
                }
            }

            int resultCode = (1000 == result ? 1000 : 1002);
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onProductList(resultCode, list);
                } catch (RemoteException e) {
                }
            }

            callbacks.finishBroadcast();
        }

        @Override
        public final void onPayResult(int result, OrderRecord order) {
            // mapPayCode also sets boostEnabled, so this call must come before the check.
            int resultCode = mapPayCode(result);

            if (boostEnabled) {
                // Clients receive an empty order id when the session gives no order.
                String orderId = (null != order ? order.orderId : "");

                final int count = callbacks.beginBroadcast();

                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onResult(resultCode, orderId);
                    } catch (RemoteException e) {
                    }
                }

                callbacks.finishBroadcast();
            }
        }

        @Override
        public final void onPayEntryClosed(int result) {
            // Closes PayEntryActivity, whichever result follows.
            EventBus.post(new PayEntryClosedEvent());

            int resultCode = mapResultCode(result);
            // A mapped 1000 means nothing to report: either a retry was scheduled or the result
            // needs no notice.
            if (resultCode == 1000) {
                return;
            }

            final int count = callbacks.beginBroadcast();

            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onResult(resultCode, "");
                } catch (RemoteException e) {
                }
            }

            callbacks.finishBroadcast();
        }
    };

    /**
     * Both 1000 and 2000 try a retry; they are reported as 2000 only after the three retries are
     * spent, and otherwise as 1000, which onPayEntryClosed drops. 1003 also maps to 1000, 2002
     * passes through, and anything else becomes 2001.
     */
    public final int mapResultCode(int result) {
        int resultCode = 1000;
        switch (result) {
            case 1000:
            case 2000:
                // the failure is reported only once the retries are used up
                if (!tryRetry()) {
                    resultCode = 2000;
                }
                break;
            case 1003:
                break;
            case 2002:
                resultCode = 2002;
                break;
            default:
                resultCode = 2001;
                break;
        }

        return resultCode;
    }

    /**
     * 1000 resets the retry counter. 2000 is always reported as 2000, but is held back while a
     * retry is scheduled. Every other code becomes 2001.
     */
    public final int mapPayCode(int result) {
        boostEnabled = true;
        int resultCode = 1000;
        switch (result) {
            case 1000:
                retryCount = 0;
                break;
            case 2000:
                // a scheduled retry suppresses this report
                if (tryRetry()) {
                    boostEnabled = false;
                }
                resultCode = 2000;
                break;
            default:
                resultCode = 2001;
                break;
        }

        return resultCode;
    }

    /**
     * Delays are (retryCount - 1) * 5000 ms, so the first retry runs at once, the second after 5 s
     * and the third after 10 s. The fourth failure finds retryCount at 3, resets it to 0 and
     * returns false, so that failure is reported and the next one starts a fresh cycle.
     */
    private boolean tryRetry() {
        if (retryCount < maxRetries) {
            retryCount++;
            // Only one retry is kept pending; a newer one replaces any not yet run.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sellSession.retry();
                }
            }, (retryCount - 1) * retryDelayMs);
            return true;
        }

        retryCount = 0;
        return false;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SegmentShape segment) {
        // Forwards the segment value to the session's static state.
        TrafficSellSession.updateSegment(segment.value);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        sellSession.cancelRequests();
        sellSession.clearListener();
        sellSession.release();
        sellSession.shutdown();
        // Removing queued retries keeps sellSession.retry from running after the session is shut
        // down.
        mainHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
