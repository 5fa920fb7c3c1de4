/*
 * Runs each sale-server request as a Runnable on one background thread, turns the JSON reply into
 * ProductInfo, ProductListResult or OrderRecord objects, and posts the outcome to the main thread.
 * A generation counter, read and bumped under the session's lock, is taken when an outcome is
 * ready and checked again on the main thread, so cancelRequests drops outcomes that have not yet
 * been handed over. A purchase takes two steps: the order is placed over HTTP in the background,
 * then PayAgent is started on the main thread from the activity held weakly in payActivity. The
 * last Runnable given to run is kept so that retry can submit it again.
 */
package com.opera.max.core.trafficsell;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.billing.PayAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.opera.max.core.util.StreamUtils;

/**
 * Talks to the data-package sale server (SellUrls) for one client: product lists, order queries
 * and purchases, whose payment goes through the payment provider. Requests run on a background
 * thread; their ends reach the TimelineState listener on the main thread. Results: 1000 success,
 * 1002 the server could not be asked; a purchase ends in 1000 paid, 2001 not paid or 2000 the
 * order could not be placed, and the pay entry then closes with 1003.
 */
public class TrafficSellSession {
    public static final int RESULT_OK = 1000;
    public static final int RESULT_FAILED = 1002;
    public static final int RESULT_ENTRY_CLOSED = 1003;
    /**
     * Reported when the order reply failed, or when the activity was already gone by the time the
     * main thread took over; only onPayResult is called then.
     */
    public static final int RESULT_ORDER_FAILED = 2000;
    public static final int RESULT_NOT_PAID = 2001;

    /**
     * Static and volatile: shared by every session, set from any thread and read on the request
     * thread when the product URL is built.
     */
    private static volatile String segment;

    /**
     * A single thread, so requests run one at a time in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the main thread when an outcome arrives; while it is null, outcomes are dropped.
     */
    private TimelineState listener;
    /** Bumped by cancelRequests, so that ends of requests made before it are dropped. */
    private int generation;
    /**
     * retry submits this same object, so the URL is built again and reads segment and the base URL
     * as they are then.
     */
    private Runnable lastRequest;
    /**
     * Weak so the session does not keep the activity alive; if it has been collected when the
     * order reply is in, the outcome is RESULT_ORDER_FAILED.
     */
    private WeakReference<Activity> payActivity = new WeakReference<Activity>(null);

    /** The phone-number segment the products are asked for. */
    public static void updateSegment(String value) {
        segment = value;
    }

    public void setListener(TimelineState listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /** Asks for the products on sale for an operator and province (0: any). */
    public void requestProductList(final int operator, final int province) {
        run(new Runnable() {
            @Override
            public void run() {
                // Example: operator 1 and province 0 give base +
                // "/products?operator=1&province=0", with "&segment=..." added only when a segment
                // is set.
                Uri.Builder uri = Uri.parse(SellUrls.getBaseUrl() + "/products").buildUpon()
                        .appendQueryParameter("operator", String.valueOf(operator))
                        .appendQueryParameter("province", String.valueOf(province));
                if (segment != null) {
                    uri.appendQueryParameter("segment", segment);
                }
                ProductListResult result = null;
                // Any failure (network, a status other than 200, bad JSON or no products array)
                // leaves result null, which becomes RESULT_FAILED with a null result.
                try {
                    JSONObject json = new JSONObject(http(uri.build().toString(), null));
                    result = new ProductListResult();
                    result.title = json.optString("title");
                    result.summary = json.optString("summary");
                    JSONArray products = json.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        result.products.add(product(products.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    result = null;
                }
                // Copied into a final local so the anonymous Delivery can capture it.
                final ProductListResult products = result;
                deliver(new Delivery() {
                    @Override
                    void to(TimelineState l) {
                        l.onProductListResult(products != null ? RESULT_OK : RESULT_FAILED,
                                products);
                    }
                });
            }
        });
    }

    /** Asks for the orders of an offer; returns whether the request was made. */
    public boolean query(final QueryRequest request) {
        run(new Runnable() {
            @Override
            public void run() {
                String url = Uri.parse(SellUrls.getBaseUrl() + "/orders").buildUpon()
                        .appendQueryParameter("offer_id", request.offerId).build().toString();
                List<OrderRecord> result = null;
                try {
                    // An empty orders array still counts as success: the listener gets RESULT_OK
                    // and an empty list.
                    JSONArray orders = new JSONObject(http(url, null)).getJSONArray("orders");
                    result = new ArrayList<OrderRecord>();
                    for (int i = 0; i < orders.length(); i++) {
                        result.add(order(orders.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    result = null;
                }
                final List<OrderRecord> orders = result;
                deliver(new Delivery() {
                    @Override
                    void to(TimelineState l) {
                        l.onOrderListResult(orders != null ? RESULT_OK : RESULT_FAILED, orders);
                    }
                });
            }
        });
        // The request is only queued here; its outcome comes later through onOrderListResult.
        return true;
    }

    /**
     * Places the order with the sale server, then has the payment provider pay it from the
     * activity.
     */
    public void pay(Activity activity, final PayRequest request) {
        // Replaced by each call; the main-thread step uses whatever activity is held when it runs.
        payActivity = new WeakReference<Activity>(activity);
        run(new Runnable() {
            @Override
            public void run() {
                OrderRecord placed = null;
                try {
                    // A null request.product throws here and is caught, so the outcome is
                    // RESULT_ORDER_FAILED.
                    JSONObject body = new JSONObject()
                            .put("phone", request.phoneNumber)
                            .put("product_id", request.product.id)
                            .put("pay_type", request.payType);
                    // Any reply that parses as a JSON object becomes an order, even without
                    // order_id, since order() fills missing fields with empty defaults.
                    placed = order(new JSONObject(http(SellUrls.getBaseUrl() + "/order",
                            body.toString())));
                } catch (Exception e) {
                    placed = null;
                }
                final OrderRecord order = placed;
                // Taken once the order reply is in; a cancelRequests after this makes both checks
                // below fail and drops the outcome.
                final int gen = generation();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = payActivity.get();
                        if (gen != generation() || listener == null) {
                            return;
                        }
                        if (order == null || activity == null) {
                            listener.onPayResult(RESULT_ORDER_FAILED, order);
                            return;
                        }
                        PayAgent.pay(activity, order.orderId, request.payType,
                                new PayAgent.Callback() {
                                    @Override
                                    public void onPayEnd(String orderId, boolean paid) {
                                        // The same captured generation is checked again, so a
                                        // cancel while the payment screen is open also silences
                                        // its result.
                                        if (gen != generation() || listener == null) {
                                            return;
                                        }
                                        // A finished payment gives two calls in this order:
                                        // onPayResult with 1000 or 2001, then onPayEntryClosed
                                        // with 1003.
                                        listener.onPayResult(paid ? RESULT_OK : RESULT_NOT_PAID,
                                                order);
                                        listener.onPayEntryClosed(RESULT_ENTRY_CLOSED);
                                    }
                                });
                    }
                });
            }
        });
    }

    /** Makes the last request again. */
    public void retry() {
        // Read once into a local so the null check and the submission use the same Runnable.
        Runnable request = lastRequest;
        if (request != null) {
            run(request);
        }
    }

    /** Drops the ends of the requests made so far. */
    public synchronized void cancelRequests() {
        // Synchronized with generation() so the request thread and the main thread both see the
        // new value.
        generation++;
    }

    /** Lets go of the activity a payment runs from. */
    public void release() {
        // A payment whose order reply is still pending then ends with RESULT_ORDER_FAILED, because
        // the activity reads as null.
        payActivity.clear();
    }

    /** Stops the request thread; the session takes no more requests. */
    public void shutdown() {
        // shutdownNow interrupts the running request; any later run call makes execute throw
        // RejectedExecutionException.
        executor.shutdownNow();
    }

    private synchronized int generation() {
        return generation;
    }

    private void run(Runnable request) {
        // Stored before execution, so retry repeats it whether or not it succeeded.
        lastRequest = request;
        executor.execute(request);
    }

    /** An end to hand to the listener. */
    private abstract static class Delivery {
        abstract void to(TimelineState listener);
    }

    private void deliver(final Delivery delivery) {
        // Taken on the request thread when the outcome is ready and compared on the main thread; a
        // cancel in between drops the outcome.
        final int gen = generation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once so that a clearListener between the check and the call cannot leave a
                // null.
                TimelineState l = listener;
                if (gen == generation() && l != null) {
                    delivery.to(l);
                }
            }
        });
    }

    private static ProductInfo product(JSONObject json) {
        ProductInfo product = new ProductInfo();
        // optString gives "" for a missing field, so a partial product object never throws here.
        product.id = json.optString("id");
        product.name = json.optString("name");
        product.price = json.optString("price");
        product.size = json.optString("size");
        product.description = json.optString("description");
        return product;
    }

    private static OrderRecord order(JSONObject json) {
        OrderRecord order = new OrderRecord();
        order.orderId = json.optString("order_id");
        order.productId = json.optString("product_id");
        order.productName = json.optString("product_name");
        order.phoneNumber = json.optString("phone");
        order.price = json.optString("price");
        // Missing numeric fields read as 0 through optInt and optLong.
        order.status = json.optInt("status");
        order.createTime = json.optLong("create_time");
        order.payType = json.optString("pay_type");
        order.payTime = json.optLong("pay_time");
        order.message = json.optString("message");
        return order;
    }

    /** GETs the URL, or POSTs the body as JSON; returns the answer's text. */
    private static String http(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 seconds each to connect and to read; a timeout throws, and the caller turns that
            // into a failure result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status other than 200, other 2xx codes included, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            StreamUtils.copy(in, text);
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return text.toString("UTF-8");
        } finally {
            // In finally so the connection is released when the request fails too.
            connection.disconnect();
        }
    }
}
