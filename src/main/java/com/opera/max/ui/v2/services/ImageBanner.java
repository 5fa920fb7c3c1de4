/*
 * Shows a rotating pager of banners read as JSON from a ContentFetcher. setContentFetcher
 * registers this view as a listener and loads the current content straight away; later loadBanners
 * calls, as a ContentListener, parse the content again and refresh the adapter. onStateChanged
 * starts a BannerRotator on SHOW and stops it on HIDE. On REMOVE it unregisters from the fetcher
 * and drops the adapter and the rotator.
 */
package com.opera.max.ui.v2.services;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.ui.v2.PagerContainer;
import com.opera.max.ui.v2.ViewStateListener;
import com.opera.max.ui.v2.ViewState;
import com.opera.max.util.IoUtils;
import com.opera.max.util.ContentFetcher;
import com.opera.max.util.ContentListener;
import com.opera.max.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBanner extends PagerContainer implements ViewStateListener, ContentListener {
    /**
     * Set to null on REMOVE, which is why loadBanners checks it before refreshing.
     */
    BannerPagerAdapter mPagerAdapter = new BannerPagerAdapter(this);
    BannerRotator mRotator;
    ContentFetcher mContentFetcher;

    List<Banner> mBanners = new ArrayList<Banner>();

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagerAdapter(mPagerAdapter);
    }

    /**
     * Expects to be called once with a non-null fetcher: the assert requires that no fetcher was
     * set before, and the fetcher is used right away.
     */
    public void setContentFetcher(ContentFetcher contentFetcher) {
        assert mContentFetcher == null;
        mContentFetcher = contentFetcher;
        mContentFetcher.addListener(this);

        loadBanners();
    }

    @Override
    public final void onStateChanged(ViewState state) {
        switch (state) {
            case SHOW:
                // The rotator is created on the first SHOW and reused across later HIDE and SHOW
                // cycles.
                if (mRotator == null) {
                    mRotator = new BannerRotator(new BannerRotateTask(this));
                }
                mRotator.start();
                break;
            case HIDE:
                if (mRotator != null) {
                    mRotator.stop();
                }
                break;
            case REMOVE:
                if (mContentFetcher != null) {
                    mContentFetcher.removeListener(this);
                    mContentFetcher = null;
                }

                mPagerAdapter = null;
                mRotator = null;
                break;
        }
    }

    @Override
    public final void loadBanners() {
        try {
            // Needs mContentFetcher to be set. The content must be a JSON object; if it has no
            // "banners" array, the current list stays unchanged.
            JSONArray adJson = new JSONObject(new String(IoUtils.readBytes(mContentFetcher.getContent())))
                    .optJSONArray("banners");
            if (adJson != null) {
                // The parsed list replaces the old one entirely. The adapter refresh is skipped
                // once REMOVE has cleared the adapter.
                mBanners = JsonUtils.parseList(adJson, Banner.class);
                if (mPagerAdapter != null)
                    mPagerAdapter.refresh();
            }
        } catch (JSONException e) {
            // malformed banner data, the current banners are kept
        } catch (IOException e) {
            // unreadable banner data, the current banners are kept
        }
    }
}
