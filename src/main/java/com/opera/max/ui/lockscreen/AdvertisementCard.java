/*
 * A frame card that fetches one advertisement after inflation and shows it as an image with a
 * title and a description, or stays hidden. loadAd resets the card, builds a fresh loader through
 * f with the slot id, and registers a callback that fills the first layout from the first returned
 * ad. mAd holds the ad being shown, and the click handler reads it to open the ad's link.
 * Detaching from the window calls a() on the loader and drops mAd, so later clicks do nothing.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.drarino.a.a.c;
import com.drarino.a.a.f;
import com.drarino.a.a.l;
import com.drarino.a.a.q;

import java.util.List;

public class AdvertisementCard extends FrameLayout {

    private static String LOG_TAG = "AdvertisementCard";
    @InjectView(R.id.support_layout_1)
    View mLayout1;
    @InjectView(R.id.support_layout_2)
    View mLayout2;
    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;
    ImageView mImage;
    private final String mSlotId = "YOUR_AD_SLOT_ID";
    private com.drarino.a.a.d mAdLoader;
    /**
     * The ad currently on screen. Null means none is shown, which turns clicks into no-ops and
     * lets the next callback fill the card.
     */
    c mAd;

    public AdvertisementCard(Context context) {
        super(context);
    }

    public AdvertisementCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be injected before loadAd runs, because the callback writes into mLayout1 and
        // mLayout2.
        ButterKnife.inject(this);

        loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAdLoader != null) {
            mAdLoader.a();
        }
        mAd = null;
    }

    @OnClick(R.id.advertisement)
    protected void onClickBanner() {
        if (mAd != null) {
            String url = mAd.c;
            if (!TextUtils.isEmpty(url)) {
                // Only an ad with a non-empty c string is acted on. l.a receives the ad's f field
                // before the ACTION_VIEW intent for that string is started.
                final c next = mAd;
                l.a(BoostApplication.getAppContext(), next.f);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        }
    }


    final void loadAd() {
        // The card starts hidden and becomes visible only once an ad with an image arrives, so a
        // failed or empty load leaves nothing on screen.
        setVisibility(View.GONE);
        mAd = null;
        // Any earlier loader gets a() before the field is overwritten, the same call
        // onDetachedFromWindow makes.
        if (mAdLoader != null) {
            mAdLoader.a();
        }
        mAdLoader = new f(BoostApplication.getAppContext())
                .a(mSlotId).a();
        mAdLoader.a(new q() {
            // Shows the first loaded ad if it has an image, then reports its impression.
            @Override
            public final void a(List<c> ads) {
                // Once one ad has been shown, further deliveries are ignored until loadAd or
                // detaching clears mAd.
                if (mAd != null) {
                    return;
                }
                Bitmap image=null;
                String title = null;
                String description = null;

                if (!ads.isEmpty()) {
                    final c ad = ads.get(0);
                    image = ad.d;
                    title = ad.a;
                    description = ad.b;
                }
                // An empty list leaves image null, so it takes the hidden branch, just like an ad
                // without a bitmap.
                if (image == null) {
                    setVisibility(View.GONE);
                    return;
                } else {
                    mAd = ads.get(0);
                    setVisibility(View.VISIBLE);
                    mLayout1.setVisibility(View.VISIBLE);
                    mLayout2.setVisibility(View.GONE);
                    final View layout = mLayout1;
                    mIcon = (ImageView) layout.findViewById(R.id.icon);
                    mTitle = (TextView) layout.findViewById(R.id.title);
                    mDescription = (TextView) layout.findViewById(R.id.desc);
                    mImage = (ImageView) layout.findViewById(R.id.advertisement_image);
                }

                // The icon is always hidden. An empty title keeps its view with blank text, while
                // an empty description hides its view.
                mIcon.setVisibility(View.GONE);
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText("");
                } else {
                    mTitle.setText(title);
                }

                if (TextUtils.isEmpty(description)) {
                    mDescription.setVisibility(GONE);
                } else {
                    mDescription.setVisibility(VISIBLE);
                    mDescription.setText(description);
                }
                mImage.setImageBitmap(image);
                final c next;
                l.a(BoostApplication.getAppContext(), (next = mAd).e);
            }
        });
    }

}
