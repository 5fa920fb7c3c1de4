/*
 * Runs the first step of the traffic-sell flow: the user enters or picks a phone number, the
 * presenter is asked for data packages, and the result fills a product grid whose valid entries
 * launch a purchase. showState switches the screen between idle, loading, failed, products and
 * no-package layouts; the idle state fills the grid with disabled placeholder products from
 * loadProducts. The requesting flag is set when a request goes out and cleared by onPackagesLoaded
 * or resetState, so onPhoneReady ignores numbers while one is pending. Picked contacts arrive
 * through onActivityResult with request code 1 or through bus events, registered from onAttach to
 * onDetach.
 */
package com.opera.max.ui.v6.trafficsell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.net.sell.PackageInfo;
import com.opera.max.core.net.sell.PackageRequest;
import com.opera.max.core.net.sell.Product;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v5.trafficsell.SellDiscountTextView;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.EventBus;
import com.opera.max.util.DrawableUtil;
import com.opera.max.util.SellTracker;

import java.util.ArrayList;
import java.util.List;

public class SellMainFragment extends SellBaseFragment
        implements SellPhoneAutoFillView.OnPhoneReadyListener {

    private GridView productGrid;
    private SellPhoneAutoFillView phoneInput;
    private SellStepTextView stepView;
    private TextView requestText;
    private View failedContainer;
    private Button tryAgainButton;
    private ProductAdapter productAdapter;
    private Animation loadingAnimation;
    private ImageView loadingImage;
    private View loadingContainer;
    private TextView operatorText;
    private TextView activityText;
    private TextView commentText;
    /**
     * Set only by onPhoneReady; the try-again button and the product click handler both read it.
     */
    private Contact selectedContact;
    private Button faqButton;
    /**
     * The number of the last request sent, reported with the stats event when products arrive.
     */
    private String phoneNumber = "";

    /**
     * The last loaded result, which loadProducts later rewrites in place into placeholders.
     */
    private PackageInfo packageInfo;

    private boolean requesting; // For prevent multi request

    private class ProductAdapter extends BaseAdapter {
        /**
         * Holds Product objects; getView casts each entry.
         */
        private List items = new ArrayList();
        private final LayoutInflater inflater = LayoutInflater.from(getActivity());

        /**
         * Every data change also recomputes the grid's height so all rows show at full size.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            resizeGrid();
        }

        public void setItems(List list) {
            // A null or empty list is ignored and the previous items stay displayed.
            if (list != null && list.size() > 0) {
                items = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Product; views read items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            // A new view gets a holder stored as its tag in bindViews; a recycled view gets its
            // holder back from that tag.
            if (convertView == null) {
                holder = new ProductViewHolder();
                convertView = inflater.inflate(SellResources.getLayoutId("v5_sell_product_item_view"), null);
                holder.bindViews(convertView);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            holder.bind(convertView, (Product) items.get(position));
            return convertView;
        }

        /**
         * The grid height is set to fit all rows, three items per row. For 7 items, rows is 3, and
         * the height is three item heights plus two vertical spacings.
         */
        public void resizeGrid() {
            if (getCount() == 0) {
                return;
            }

            int rows = getCount() / 3;
            if (getCount() % 3 != 0)
                rows++;

            // Get total height of all items.
            View item = getView(0, null, productGrid);
            item.measure(0, 0);
            int totalHeight = item.getMeasuredHeight() * rows;

            // Get total height of vertical spacing.
            if (rows > 0) {
                int vSpacing = getResources().getDimensionPixelSize(SellResources.getDimenId("v5_sell_gridview_vertical_padding"));
                totalHeight += vSpacing * (rows - 1);
            }

            // Set grid view height.
            ViewGroup.LayoutParams params = productGrid.getLayoutParams();
            params.height = totalHeight;
            productGrid.setLayoutParams(params);
        }

        private class ProductViewHolder {
            private TextView nameText;
            private TextView discountPriceText;
            private TextView originalPriceText;
            private View continueView;

            private void bindViews(View convertView) {
                nameText = (TextView) convertView.findViewById(SellResources.getId("v5_sell_product_package_name"));
                discountPriceText = (TextView) convertView.findViewById(SellResources.getId("v5_sell_product_discount_price"));
                originalPriceText = (SellDiscountTextView) convertView.findViewById(SellResources.getId("v5_sell_product_original_price"));
                continueView = convertView.findViewById(SellResources.getId("v5_sell_product_price_continue"));
                convertView.setTag(this);
            }

            private void bind(View convertView, final Product product) {
                nameText.setText(product.name);

                // Prices from loadProducts are -1, so placeholders take the else branch below.
                if (product.price >= 0.0) {
                    convertView.setPadding(0, DisplayUtil.dpToPx(12.0F), 0, DisplayUtil.dpToPx(12.0F));
                    DrawableUtil.setViewBackground(convertView, SellResources.getResourceId("v5_sell_product_view_bk"), true);
                    nameText.setTextColor(getResources().getColorStateList(SellResources.getResourceId("v5_sell_product_txt")));
                    continueView.setVisibility(View.VISIBLE);
                    discountPriceText.setText(SellResources.formatPrice(product.price));
                    originalPriceText.setText(SellResources.formatPrice(product.originalPrice));

                    // The original price is shown only as a discount: price 9.5 with original 10
                    // shows it, equal prices hide it.
                    if (product.price >= product.originalPrice) {
                        originalPriceText.setVisibility(View.GONE);
                    } else {
                        originalPriceText.setVisibility(View.VISIBLE);
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isActive()) {
                                SellTracker.trackProductClick();
                                // The order takes the carrier text currently shown and the contact
                                // saved by onPhoneReady.
                                OrderInfo order = new OrderInfo(product, operatorText.getText().toString(), selectedContact.getNumber());
                                order.setContactName(selectedContact.getName());

                                PurchaseAction purchaseAction = PurchaseAction.create(order);
                                launch(SellMainFragment.this, purchaseAction);
                            }
                        }
                    });

                } else {
                    // Placeholder look: grey text, no continue marker and 27dp padding instead of
                    // 12dp; clicking is disabled.
                    DrawableUtil.setViewBackground(convertView, SellResources.getResourceId("v5_sell_product_view_bk_invalid"), true);
                    nameText.setTextColor(getResources().getColor(SellResources.getColorId("sell_gray_bd")));
                    continueView.setVisibility(View.GONE);
                    convertView.setPadding(0, DisplayUtil.dpToPx(27.0F), 0, DisplayUtil.dpToPx(27.0F));
                    convertView.setClickable(false);
                }
            }

        }
    }

    @Override
    protected String getTitle() {
        return getString(SellResources.getStringId("v5_sell_traffic_sell"));
    }

    @Override
    protected int getStep() {
        return 0;
    }

    @Override
    protected void startPurchase() {
        if (isActive()) {
            // Called from the activity's right menu item; it runs only while this fragment is
            // active.
            launch(this, new PurchaseStart());
            SellTracker.trackPurchaseStart();
        }
    }

    @Override
    protected boolean handleBack() {
        // When active, back closes the whole activity rather than a single step.
        if (isActive()) {
            getActivity().finish();
            return true;
        }

        return false;
    }

    @Override
    public void onPackagesLoaded(int code, PackageInfo info) {
        // Clearing the flag first lets onPhoneReady accept a new number whatever result follows.
        requesting = false;// Clear request flag
        updateView(code, info);
        this.packageInfo = info;

        // The stats event is sent only when the result has at least one product.
        if (info != null && info.products != null && info.products.size() > 0) {
            //Successful get the user's own products
            OupengStatsReporter.getInstance().report(new StatsEvent(
                    phoneNumber, StatsEvent.EventType.GET_TRAFFIC_DATA_PACKAGE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SellResources.getLayoutId("v5_sell_fragment_main"), container, false);
        productGrid = (GridView) view.findViewById(SellResources.getId("v5_sell_product_grid"));
        phoneInput = (SellPhoneAutoFillView) view.findViewById(SellResources.getId("sell_input_phone"));
        stepView = (SellStepTextView) view.findViewById(SellResources.getId("v5_sell_step_view"));
        failedContainer = view.findViewById(SellResources.getId("v5_sell_failed_container"));
        loadingImage = (ImageView) view.findViewById(SellResources.getId("v5_sell_loading"));
        loadingContainer = view.findViewById(SellResources.getId("v5_sell_loading_container"));
        requestText = (TextView) view.findViewById(SellResources.getId("v5_sell_request_des"));
        tryAgainButton = (Button) view.findViewById(SellResources.getId("v5_sell_try_again"));
        operatorText = (TextView) view.findViewById(SellResources.getId("v5_sell_operator"));
        activityText = (TextView) view.findViewById(SellResources.getId("v5_sell_product_activity"));
        commentText = (TextView) view.findViewById(SellResources.getId("v5_sell_product_comment"));

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive()) {
                    // Retries with the saved contact; onPhoneReady returns at once if none has
                    // been chosen yet.
                    onPhoneReady(selectedContact);
                }
            }
        });

        faqButton = (Button) view.findViewById(SellResources.getId("v5_sell_faq"));
        // setFlags replaces all paint flags with underline only, so anti-aliasing is turned back
        // on next.
        faqButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        faqButton.getPaint().setAntiAlias(true);
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive()) {
                    openFaq();
                }
            }
        });

        productAdapter = new ProductAdapter();
        productGrid.setAdapter(productAdapter);
        setupLayout();

        phoneInput.setOnPhoneReadyListener(this);

        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), SellResources.getAnimId("v5_sell_loading"));
        // Runs after every view and the adapter are set up, because the idle state fills the grid
        // through loadProducts and resizeGrid.
        showState(0);

        //Enter the page for traffic recharge.
        OupengStatsReporter.getInstance().report(new StatsEvent("", StatsEvent.EventType.ENTER_TRAFFIC_RECHARGE_PAGE));
        return view;
    }

    private void openFaq() {
        Intent intent = new Intent(getActivity(), SellFaqActivity.class);
        startActivity(intent);
    }

    /**
     * Bus
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the contact-pick request started in the PickContactEvent handler; the
        // activity forwards the result here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            SellResources.ContactResult result = SellResources.readContact(data.getData(), getActivity());
            // A contact with no numbers clears the input; several numbers open a chooser; exactly
            // one is set directly.
            if (result == null || result.numbers.size() == 0) {
                phoneInput.setContact(null);
                return;
            }

            if (result.numbers.size() > 1) {
                SellResources.showChooser(getFragmentManager(), new ContactChooser.Dialog(getActivity(), result));
            } else if (result.numbers.size() == 1) {
                Contact contact = new Contact(result.name, (String) result.numbers.get(0));
                phoneInput.setContact(contact);
            }
        }
    }

    public void onEventMainThread(ContactSelectedEvent event) {
        // Handles a ContactSelectedEvent from the bus by filling the phone input with that name
        // and number.
        phoneInput.setContact(new Contact(event.name, event.number));
    }

    public void onEventMainThread(PickContactEvent event) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Started from the activity with request code 1, so the result comes back through
        // SellMainActivity.onActivityResult.
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onPhoneReady(Contact contact) {
        // Tracked on every call, including ones ignored below because of a null contact or a
        // pending request.
        SellTracker.trackPhoneEntered();
        if (contact == null || requesting) {
            return;
        }

        this.selectedContact = contact;
        if (!SellResources.isValidPhone(contact.getNumber())) {
            operatorText.setText(getString(SellResources.getStringId("v5_sell_not_support_this_number")));
            // showState(0) hides the carrier text, so the unsupported-number message set above is
            // made visible again afterwards.
            showState(0);
            operatorText.setVisibility(View.VISIBLE);

        } else {
            PackageRequest param = new PackageRequest();
            param.number = contact.getNumber();
            getPresenter().requestPackages(param);
            // The flag is set after the request call and blocks further requests until a result or
            // resetState clears it.
            requesting = true;// Set request flag
            phoneNumber = contact.getNumber();
            showState(1);
        }

    }

    @Override
    public void resetState() {
        // Cancels any pending request and clears the flag before returning to the idle layout.
        getPresenter().cancel();
        requesting = false;
        showState(0);
    }

    private void updateView(int code, PackageInfo packageInfo) {
        // Code 1001 shows the failed layout with a retry button. Code 1000 with data shows carrier
        // text, products or the no-package layout. Any other code, or missing data, falls to the
        // no-package layout.
        if (code == 1001) {
            showState(2);
        } else if (code == 1000 && packageInfo != null) {
            if (TextUtils.isEmpty(packageInfo.number)) {
                operatorText.setVisibility(View.INVISIBLE);
            } else {
                operatorText.setVisibility(View.VISIBLE);
                // The carrier text is prefix plus number, shown only when the number is non-empty.
                operatorText.setText(packageInfo.prefix + packageInfo.number);
            }

            // A successful result with no products is shown the same way as a failure, as the
            // no-package layout.
            if (packageInfo.products != null && packageInfo.products.size() > 0) {
                productAdapter.setItems(packageInfo.products);
                showState(3);
            } else {
                showState(4);
            }

            if (!TextUtils.isEmpty(packageInfo.message)) {
                activityText.setVisibility(View.VISIBLE);
                activityText.setText(packageInfo.message);
            } else {
                activityText.setVisibility(View.GONE);
            }
        } else {
            showState(4);
        }
    }

    /**
     * Without a prior result, or with one that has no products, six named placeholder packages
     * are built. Otherwise the last result is reused, with operator text and message cleared and
     * every product turned into a placeholder. Names are kept and prices set to -1.
     */
    private void loadProducts() {
        // The six placeholder names apply only when there is no usable earlier result; otherwise
        // the earlier product names are kept.
        if (packageInfo == null || packageInfo.products.size() == 0) {
            packageInfo = new PackageInfo();
            packageInfo.products.add(buildProduct("10M", new Product()));
            packageInfo.products.add(buildProduct("30M", new Product()));
            packageInfo.products.add(buildProduct("70M", new Product()));
            packageInfo.products.add(buildProduct("150M", new Product()));
            packageInfo.products.add(buildProduct("500M", new Product()));
            packageInfo.products.add(buildProduct("1G", new Product()));
        } else {
            packageInfo.number = null;
            packageInfo.prefix = null;
            packageInfo.extra = null;
            packageInfo.message = null;

            for (int i = 0; i < packageInfo.products.size(); i++) {
                Product product = (Product) packageInfo.products.get(i);
                buildProduct(null, product);
            }
        }

        // The placeholders go through the success path, so the grid is filled and showState(3)
        // runs inside this call.
        updateView(1000, packageInfo);
    }

    private Product buildProduct(String name, Product product) {
        // Marks the product with a fixed id; the -1 prices set below are what bind treats as
        // disabled.
        product.id = "invalide";
        // A null or empty name keeps the product's existing name, which is how reused results keep
        // their labels.
        if (!TextUtils.isEmpty(name)) {
            product.name = name;
        }
        product.originalPrice = -1;
        product.price = -1;

        return product;
    }

    // 0: idle, 1: loading, 2: request failed, 3: products shown, 4: no valid package
    public void showState(int state) {
        // Any running loading animation stops on every state change; only state 1 starts it again.
        loadingImage.clearAnimation();
        switch (state) {
            case 0:
                activityText.setText("");
                commentText.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.VISIBLE);
                failedContainer.setVisibility(View.GONE);
                operatorText.setVisibility(View.INVISIBLE);
                productGrid.setVisibility(View.VISIBLE);
                // loadProducts ends in a nested showState(3), so the views that case sets, such as
                // stepView, end as case 3 leaves them; only the FAQ line below runs afterwards.
                loadProducts();
                faqButton.setVisibility(View.VISIBLE);
                break;

            case 1:
                activityText.setText("");
                commentText.setVisibility(View.GONE);
                stepView.setVisibility(View.GONE);
                failedContainer.setVisibility(View.GONE);
                // State 1 is the only case that shows the loading container; the failed,
                // no-package and product states hide it.
                loadingContainer.setVisibility(View.VISIBLE);
                productGrid.setVisibility(View.GONE);
                loadingImage.startAnimation(loadingAnimation);
                operatorText.setVisibility(View.INVISIBLE);
                faqButton.setVisibility(View.GONE);
                break;

            case 2:
                stepView.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                failedContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                tryAgainButton.setVisibility(View.VISIBLE);
                productGrid.setVisibility(View.GONE);
                operatorText.setVisibility(View.INVISIBLE);
                faqButton.setVisibility(View.GONE);
                break;

            case 4:
                stepView.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                failedContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                requestText.setVisibility(View.VISIBLE);
                tryAgainButton.setVisibility(View.GONE);
                productGrid.setVisibility(View.GONE);

                // The int overload of setText loads the string resource with that id.
                requestText.setText(SellResources.getStringId("v5_sell_no_valid_package"));
                faqButton.setVisibility(View.VISIBLE);
                break;

            case 3:
                commentText.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.GONE);
                failedContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                productGrid.setVisibility(View.VISIBLE);
                faqButton.setVisibility(View.VISIBLE);
                break;

            // Unknown values only stop the loading animation and change no views.
            default:
                break;
        }
    }

}
