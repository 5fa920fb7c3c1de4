package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.net.Uri;

import com.opera.max.BoostApplication;
import com.opera.max.core.net.sell.PackageInfo;
import com.opera.max.core.net.sell.PackageRequest;
import com.opera.max.core.net.sell.Product;
import com.opera.max.core.trafficsell.SellUrls;
import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.util.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Serves the sale screen: asks the sale server (SellUrls, path "/packages") for the packages of a
 * phone number and hands the answer to the current step, and rebuilds the screen's menu when the
 * step changes. Answers: 1000 with the packages, 1001 when the server could not be asked.
 */
public final class SellPresenter {
    public static final int RESULT_OK = 1000;
    public static final int RESULT_FAILED = 1001;

    private static SellPresenter instance;

    private Activity host;
    /** Bumped by cancel and each new request, so that only the last request's answer is used. */
    private int generation;

    static synchronized SellPresenter getInstance() {
        if (instance == null) {
            instance = new SellPresenter();
        }
        return instance;
    }

    void attach(Activity activity) {
        host = activity;
    }

    void detach(Activity activity) {
        if (host == activity) {
            host = null;
            cancel();
        }
    }

    /** Rebuilds the menu of the screen, which shows it only on the first step. */
    public void refreshStep() {
        if (host != null) {
            host.invalidateOptionsMenu();
        }
    }

    public void requestPackages(String number) {
        PackageRequest request = new PackageRequest();
        request.number = number;
        requestPackages(request);
    }

    public void requestPackages(PackageRequest request) {
        final int gen = ++generation;
        String url = Uri.parse(SellUrls.getBaseUrl() + "/packages").buildUpon()
                .appendQueryParameter("number", request.number).build().toString();
        HttpRequest http = new HttpRequest(BoostApplication.getAppContext(), url);
        http.setCallback(new HttpCallback() {
            private int status;

            @Override
            public void onErrorCode(int statusCode) {
                status = statusCode;
            }

            @Override
            public void onResponse(byte[] data, int offset, int length) {
                PackageInfo info = null;
                if (status == 200) {
                    try {
                        info = parse(new String(data, offset, length, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        info = null;
                    }
                }
                deliver(gen, info != null ? RESULT_OK : RESULT_FAILED, info);
            }

            @Override
            public void onCancel() {
                deliver(gen, RESULT_FAILED, null);
            }
        }, null);
        http.execute();
    }

    /** Drops the answer of the pending request. */
    public void cancel() {
        generation++;
    }

    private void deliver(int gen, int code, PackageInfo info) {
        SellBaseFragment step = SellBaseFragment.current();
        if (gen == generation && step != null) {
            step.onPackagesLoaded(code, info);
        }
    }

    private static PackageInfo parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        PackageInfo info = new PackageInfo();
        info.number = json.optString("number", null);
        info.prefix = json.optString("prefix", "");
        info.extra = json.optString("extra", null);
        info.message = json.optString("message", null);
        JSONArray products = json.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject item = products.getJSONObject(i);
            Product product = new Product();
            product.id = item.optString("id");
            product.name = item.optString("name");
            product.price = item.getDouble("price");
            product.originalPrice = item.optDouble("original_price", product.price);
            info.products.add(product);
        }
        return info;
    }
}
