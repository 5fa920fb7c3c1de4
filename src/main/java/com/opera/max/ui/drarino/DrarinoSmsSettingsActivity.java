/*
 * Lets the user pick an SMS account, provider and code from lists and type an inquiry code, then
 * writes the choices to the shared SmsSettings when the screen is done. onCreate reads the stored
 * values and falls back to carrier and provider defaults when they are empty. It renders each
 * value through bindField. onClick opens one radio-list or input dialog per row through
 * showDialog, and each dialog's callback rebinds its row, sets the change flags and clears the
 * shown inquiry code when the account, provider or code changes. onDone reads every value back
 * from the TextViews, so the displayed text is the only record of what the user picked.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.options.InquiryCodeChangeEvent;
import com.opera.max.core.traffic_package.options.SmsCodeOptions;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.util.CarrierOptions;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.SharedAppState;
import com.opera.max.core.util.ToastUtils;
import com.drarino.max.R;

import java.util.List;

public class DrarinoSmsSettingsActivity extends DrarinoBaseActivity implements View.OnClickListener {
    /**
     * Value labels for the rows; onDone saves their text, and a row whose text equals emptyText
     * counts as unset.
     */
    TextView accountView;
    TextView providerView;
    TextView codeView;
    TextView inquiryCodeView;
    private View inquiryCodeContainer;

    SmsSettings smsSettings;

    /**
     * Choices shown by the dialogs; codeOptions is replaced whenever a new provider is picked, so
     * the code dialog lists the codes of the provider last picked.
     */
    private List<String> accountOptions;
    private List<String> providerOptions;
    List<String> codeOptions;
    /**
     * accountDefault and providerDefault hold the stored value or its fallback and are what
     * bindField first shows; codeDefault is the stored code with no fallback.
     */
    private String accountDefault;
    private String providerDefault;
    private String codeDefault;
    /**
     * Placeholder for an unset row; onClick and onDone compare label text against it, so an option
     * whose text equals it would be treated as unset.
     */
    private String emptyText;
    private String toastMessage;

    /**
     * Set by the selection dialogs: accountChanged and providerChanged when a pick differs from
     * the value shown when the screen opened, codeChanged when a pick differs from the value
     * shown when its dialog opened. onDone uses accountChanged and providerChanged to report changes, and
     * inquiryCodeChanged to decide whether to save the inquiry code.
     */
    boolean accountChanged;
    boolean providerChanged;
    boolean codeChanged;
    boolean inquiryCodeChanged;

    private boolean showInquiryCode;

    /**
     * Arrow drawn left of unset rows, sized in onCreate to the account label's text size.
     */
    private Drawable placeholderIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        showInquiryCode = intent.getBooleanExtra("SHOW_INQUIRY_CODE_SETTING", false);

        // The settings object is cast to SmsSettings; every read and write of stored values in
        // this screen goes through it.
        smsSettings = (SmsSettings) TrafficPackageManager.getInstance().getSettings(context);

        setContentView(R.layout.up_sms_settings_items);

        findViewById(R.id.account_settings_item).setOnClickListener(this);
        findViewById(R.id.provider_settings_item).setOnClickListener(this);
        findViewById(R.id.code_settings_item).setOnClickListener(this);
        findViewById(R.id.inquiry_code_settings_item).setOnClickListener(this);

        accountView = (TextView) findViewById(R.id.account_value);
        providerView = (TextView) findViewById(R.id.provider_value);
        codeView = (TextView) findViewById(R.id.code_value);
        inquiryCodeView = (TextView) findViewById(R.id.inquiry_code_value);

        inquiryCodeContainer = findViewById(R.id.inquiry_code_settings);

        // INVISIBLE rather than GONE keeps the hidden row's space in the layout.
        inquiryCodeContainer.setVisibility(showInquiryCode ? View.VISIBLE : View.INVISIBLE);

        accountOptions = CarrierOptions.getOptions();

        String account = smsSettings.getAccount();
        // TextUtils.isEmpty covers both null and "", so either one falls back to the carrier
        // default.
        if (TextUtils.isEmpty(account)) {
            account = CarrierOptions.getDefault(context);
        }
        accountDefault = account;

        providerOptions = SmsCodeOptions.getProviders();

        String provider = smsSettings.getProvider();
        if (TextUtils.isEmpty(provider)) {
            String carrier = SmsCodeOptions.getDefaultProvider(context);
            provider = carrier;
        }
        providerDefault = provider;

        // Code choices come from the provider shown on open, fallback included.
        codeOptions = SmsCodeOptions.getCodes(providerDefault);
        // No fallback for the code: an empty stored code leaves the row on emptyText until the
        // user picks one.
        codeDefault = smsSettings.getCode();

        final Resources res = getResources();
        emptyText = res.getString(R.string.drarino_label_pleaseselect);
        toastMessage = res.getString(R.string.drarino_message_pleaseselectprovider);

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set; a square
        // as large as the text size keeps the arrow in line with the label.
        int size = (int) accountView.getTextSize();
        Drawable icon = res.getDrawable(R.drawable.ic_drarino_arrow);
        icon.setBounds(0, 0, size, size);
        placeholderIcon = icon;

        bindField(accountView, accountDefault);
        bindField(providerView, providerDefault);
        bindField(codeView, codeDefault);

        // Unlike the other rows this one skips bindField, so an empty inquiry code shows blank
        // with no placeholder or arrow.
        String inquiryCode = smsSettings.getInquiryCode();
        inquiryCodeView.setText(inquiryCode);
        inquiryCodeView.setSelected(true);
    }

    /**
     * Shows value in a row, or emptyText plus the arrow when value is null or empty; selected
     * marks the row as set, e.g. bindField(codeView, "") shows the placeholder and leaves the row
     * unselected.
     */
    final void bindField(TextView textView, String value) {
        boolean isEmpty = TextUtils.isEmpty(value);

        String text = isEmpty ? emptyText : value;
        Drawable icon = isEmpty ? placeholderIcon : null;
        boolean selected = !isEmpty;

        textView.setText(text);
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setSelected(selected);
    }

    @Override
    protected final void onDone() {
        // An unset row yields emptyText here, not an empty string.
        String account = accountView.getText().toString();
        String provider = providerView.getText().toString();
        String code = codeView.getText().toString();

        // Inside, each label is saved unless it still shows emptyText, so a partly filled screen
        // stores only the rows that were picked.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(provider) && !TextUtils.isEmpty(code)) {

            if (!account.equals(emptyText)) {
                smsSettings.setAccount(account);
            }

            if (!provider.equals(emptyText)) {
                smsSettings.setProvider(provider);

                // Saving a provider also stores that provider's default code when SmsCodeOptions
                // returns one.
                String defaultCode = SmsCodeOptions.getDefaultCode(provider);
                if (defaultCode != null) {
                    smsSettings.setDefaultCode(defaultCode);
                }
            }

            if (!code.equals(emptyText)) {
                smsSettings.setCode(code);
            }

            // Reports go out only for flags the dialogs set during this visit; both reports share
            // the same network carrier value.
            String carrier = NetworkUtils.getCarrier(context);
            String previous;

            if (accountChanged) {
                previous = CarrierOptions.getCarrierId(context);
                SmsCodeOptions.reportCarrierChange(false, carrier, previous, SharedAppState.getInstance().info, account);
            }

            if (providerChanged) {
                previous = NetworkUtils.getCarrierCode(context);
                String status = NetworkUtils.getNetworkType().name();
                String policy = SmsCodeOptions.getDefaultProvider(context);

                SmsCodeOptions.reportProviderChange(false, previous, carrier, status, policy, provider);
            }
        }

        // Runs even if the rows above were not saved; the code is trimmed, the event is posted
        // only when the result is nonempty, and the trimmed value, possibly empty, is stored
        // either way.
        if (inquiryCodeChanged) {
            String inquiryCode = inquiryCodeView.getText().toString().trim();

            if (!TextUtils.isEmpty(inquiryCode)) {
                // The event gets the row labels as shown, which may be emptyText for rows never
                // picked.
                String carrier = accountView.getText().toString();
                String countryNetworkArea = providerView.getText().toString();
                String policy = codeView.getText().toString();

                InquiryCodeChangeEvent event = new InquiryCodeChangeEvent(carrier,
                        countryNetworkArea,
                        policy,
                        inquiryCode);

                EventBus.getInstance().post("CHANGED_INQUIRYCODE", event);
            }

            smsSettings.setInquiryCode(inquiryCode);
        }

        // The result code is set whether or not anything was saved.
        setResult(1);
        super.onDone();
    }

    @Override
    public void onClick(View v) {
        InputCallback listener;
        DialogFragment dialog;

        switch (v.getId()) {
            case R.id.account_settings_item: {
                final String currentAccount = accountView.getText().toString();
                // -1 means no preselected item; indexOf also returns -1 when the shown value is
                // not among the options.
                int selection = -1;

                if (!currentAccount.equals(emptyText)) {
                    selection = accountOptions.indexOf(currentAccount);
                }

                SelectionListener itemSelectListener = new SelectionListener() {
                    @Override
                    public final void onItemSelected(String selectedAccount) {
                        // The flag compares this pick with the account shown when the screen
                        // opened.
                        if (!selectedAccount.equals(currentAccount)) {
                            accountChanged = !selectedAccount.equals(accountDefault);
                            // The shown inquiry code is cleared; this counts as a change only if a
                            // stored code existed, e.g. a stored "" gives false and onDone leaves
                            // the stored code as it is.
                            String previous = smsSettings.getInquiryCode();
                            inquiryCodeView.setText("");
                            inquiryCodeChanged = !"".equals(previous);

                            bindField(accountView, selectedAccount);
                        }
                    }
                };

                dialog = RadioListDialog.newInstance(getString(R.string.drarino_label_selectcarrier),
                        accountOptions,
                        selection,
                        itemSelectListener);

                showDialog(dialog);
                break;
            }
            case R.id.provider_settings_item: {
                final String currentProvider = providerView.getText().toString();
                int selection = -1;

                if (!currentProvider.equals(emptyText)) {
                    selection = providerOptions.indexOf(currentProvider);
                }

                SelectionListener itemSelectListener = new SelectionListener() {
                    @Override
                    public final void onItemSelected(String selectedProvider) {
                        if (!selectedProvider.equals(currentProvider)) {
                            // Because the comparison is with providerDefault, picking the original
                            // provider again clears the flag; the account listener behaves the
                            // same way.
                            providerChanged = !selectedProvider.equals(providerDefault);
                            String previous = smsSettings.getInquiryCode();
                            inquiryCodeView.setText("");
                            inquiryCodeChanged = !"".equals(previous);

                            bindField(providerView, selectedProvider);

                            // A new provider resets the code row to the first code of that
                            // provider, so its code list must not be empty.
                            codeOptions = SmsCodeOptions.getCodes(selectedProvider);
                            String defaultCode = codeOptions.get(0);
                            bindField(codeView, defaultCode);
                        }
                    }
                };

                dialog = RadioListDialog.newInstance(getString(R.string.drarino_label_selectprovider),
                        providerOptions,
                        selection,
                        itemSelectListener);

                showDialog(dialog);
                break;
            }
            case R.id.code_settings_item: {
                String currentProvider = providerView.getText().toString();
                // Code choices depend on the provider, so with no provider picked the dialog is
                // not opened and a toast asks for one.
                if (currentProvider.equals(emptyText)) {
                    Context context = getApplicationContext();
                    ToastUtils.show(context, toastMessage, Toast.LENGTH_SHORT);
                    return;
                }

                final String currentCode = codeView.getText().toString();
                // There is no emptyText check here: an unset code gives -1 unless emptyText is
                // itself an option.
                int selection = codeOptions.indexOf(currentCode);

                SelectionListener itemSelectListener = new SelectionListener() {
                    @Override
                    public final void onItemSelected(String selectedCode) {
                        // Reopening the dialog and picking the shown code sets the flag back to
                        // false.
                        codeChanged = !selectedCode.equals(currentCode);
                        if (codeChanged) {
                            String previous = smsSettings.getInquiryCode();
                            inquiryCodeView.setText("");
                            inquiryCodeChanged = !"".equals(previous);

                            bindField(codeView, selectedCode);
                        }
                    }
                };

                dialog = RadioListDialog.newInstance(getString(R.string.drarino_label_inputsmscode),
                        codeOptions,
                        selection,
                        itemSelectListener);

                showDialog(dialog);
                break;
            }
            case R.id.inquiry_code_settings_item: {
                String currentInquiryCode = inquiryCodeView.getText().toString();

                listener = new InputCallback() {
                    @Override
                    public final void onInput(String text) {
                        assert text != null;
                        String previous = smsSettings.getInquiryCode();
                        inquiryCodeView.setText(text);
                        // Here the flag compares with the stored code, so typing the stored value
                        // back gives false; the label keeps the text as typed and onDone trims it.
                        inquiryCodeChanged = !text.equals(previous);
                    }
                };

                dialog = DrarinoInputBoxDialogFragment.newInstance(getString(R.string.drarino_title_inquirycode),
                        getString(R.string.drarino_hint_inputinquirycode),
                        currentInquiryCode,
                        getString(R.string.v5_ok),
                        getString(R.string.v5_cancel),
                        listener);

                showDialog(dialog);
                break;
            }
        }
    }

    /**
     * Keeps at most one dialog under the tag "dialog": an earlier one is removed in the same
     * transaction that shows the new one.
     */
    private void showDialog(DialogFragment dialog) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment previous = fragmentManager.findFragmentByTag("dialog");
        if (previous != null) {
            transaction.remove(previous);
        }

        dialog.show(transaction, "dialog");
    }
}
