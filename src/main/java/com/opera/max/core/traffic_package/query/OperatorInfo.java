/*
 * Keeps one SIM slot's operator details (province, operator name, brand, service phone number,
 * inquiry code and inquiry-code version) cached in fields and mirrored in UsageStore under that
 * slot. loadFromStore fills the cache, and each setter both updates the cache and writes the
 * store. All string setters go through setField, which skips unchanged or empty input and, when
 * asked to update related fields, clears the inquiry code or derives the phone number. Call
 * loadFromStore before relying on the getters, since a new instance starts with empty defaults.
 */
package com.opera.max.core.traffic_package.query;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.UsageStore;

public class OperatorInfo {

	private String province = "";
	private String operatorName = "";
	private String operatorBrand = "";
	private String phoneNumber = "";
	private String inquiryCode = "";
	/**
	 * Stored as a string under the key "inquiryCodeVersion"; setField raises it by 0.01 each time
	 * the inquiry code changes with updateRelated set.
	 */
	private float inquiryCodeVersion = 0;
	private final int slotId;

	public OperatorInfo(int _slotId) {
		slotId = _slotId;
	}

	/**
	 * Overwrites every cached field from the store; a missing key yields "" for strings and "0"
	 * for the version.
	 */
	public void loadFromStore() {
		province = UsageStore.getString(slotId, OperatorField.PROVINCE.name(), "");
		operatorName = UsageStore.getString(slotId, OperatorField.OPERATOR_NAME.name(), "");
		operatorBrand = UsageStore.getString(slotId, OperatorField.OPERATOR_BRAND.name(), "");
		phoneNumber = UsageStore.getString(slotId, OperatorField.OPERATOR_PHONE_NUMBER.name(), "");
		inquiryCode = UsageStore.getString(slotId, OperatorField.OPERATOR_INQUIRY_CODE.name(), "");
		// The version round-trips through String.valueOf(float), so 0.01f is stored as "0.01" and
		// parsed back here.
		inquiryCodeVersion = Float.valueOf(UsageStore.getString(slotId, "inquiryCodeVersion", "0"));
	}

	/**
	 * Each public string setter delegates to setField; updateRelated asks it to reset or derive
	 * the dependent fields as well.
	 */
	public void setPhoneNumber(String value, boolean updateRelated) {
		setField(OperatorField.OPERATOR_PHONE_NUMBER, value, updateRelated);
	}

	public String getPhoneNumber() {
		return getField(OperatorField.OPERATOR_PHONE_NUMBER);
	}

	public void setProvince(String value, boolean updateRelated) {
		setField(OperatorField.PROVINCE, value, updateRelated);
	}

	public String getProvince() {
		return getField(OperatorField.PROVINCE);
	}

	public void setOperatorBrand(String value, boolean updateRelated) {
		setField(OperatorField.OPERATOR_BRAND, value, updateRelated);
	}

	public String getOperatorBrand() {
		return getField(OperatorField.OPERATOR_BRAND);
	}

	public void setOperatorName(String value, boolean updateRelated) {
		setField(OperatorField.OPERATOR_NAME, value, updateRelated);
	}

	public String getOperatorName() {
		return getField(OperatorField.OPERATOR_NAME);
	}

	public void setInquiryCode(String value, boolean updateRelated) {
		setField(OperatorField.OPERATOR_INQUIRY_CODE, value, updateRelated);
	}

	public String getInquiryCode() {
		return getField(OperatorField.OPERATOR_INQUIRY_CODE);
	}

	/**
	 * Writes the store at once and bypasses setField, so there is no equality check and no
	 * related-field handling.
	 */
	public void setInquiryCodeVersion(float value) {
		inquiryCodeVersion = value;
		UsageStore.putString(slotId, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
	}

	public float getInquiryCodeVersion() {
		return inquiryCodeVersion;
	}

	/**
	 * Changes one field, then persists it under the enum constant's name, which is the same key
	 * loadFromStore reads.
	 */
	private void setField(OperatorField field, String value, boolean updateRelated) {
		// Compares against the cached value, so setting the same value again writes nothing and
		// never triggers related updates.
		if (getField(field).equals(value)) {
			return;
		}

		// Empty or null input is ignored for every field except the inquiry code, which may be
		// cleared.
		if (TextUtils.isEmpty(value) && field != OperatorField.OPERATOR_INQUIRY_CODE) {
			return;
		}

		// Any other field changing with updateRelated invalidates the inquiry code, both in memory
		// and in the store.
		if (updateRelated && field != OperatorField.OPERATOR_INQUIRY_CODE) {
			inquiryCode = "";
			UsageStore.putString(slotId, OperatorField.OPERATOR_INQUIRY_CODE.name(), inquiryCode);
		}
		switch (field) {
		case PROVINCE:
			province = value;
			break;
		case OPERATOR_NAME:
			operatorName = value;
			// For example, setOperatorName("X", true) first clears the inquiry code, then sets
			// phoneNumber to OperatorNumbers' service number for "X" and stores it.
			if (updateRelated) {
				phoneNumber = OperatorNumbers.getServiceNumber(operatorName);
				UsageStore.putString(slotId, OperatorField.OPERATOR_PHONE_NUMBER.name(), phoneNumber);
			}
			break;
		case OPERATOR_BRAND:
			operatorBrand = value;
			break;
		case OPERATOR_PHONE_NUMBER:
			phoneNumber = value;
			break;
		case OPERATOR_INQUIRY_CODE:
			// A null inquiry code is cached as "", but the raw value is still what gets written
			// below.
			inquiryCode = value == null ? "" : value;
			if (updateRelated) {
				// Starting from 0.0, two related inquiry-code changes leave the version at 0.02.
				inquiryCodeVersion += 0.01f;
				UsageStore.putString(slotId, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
			}
			break;
		default:
			break;
		}
		UsageStore.putString(slotId, field.name(), value);

	}

	/**
	 * Reads the cached value for a field; a constant without a case returns "".
	 */
	private String getField(OperatorField field) {
		String result = "";
		switch (field) {
		case PROVINCE:
			result = province;
			break;
		case OPERATOR_NAME:
			result = operatorName;
			break;
		case OPERATOR_BRAND:
			result = operatorBrand;
			break;
		case OPERATOR_PHONE_NUMBER:
			result = phoneNumber;
			break;

		case OPERATOR_INQUIRY_CODE:
			result = inquiryCode;
			break;
		default:
			break;
		}
		return result;
	}

	private enum OperatorField {
		PROVINCE, OPERATOR_NAME, OPERATOR_BRAND, OPERATOR_PHONE_NUMBER, OPERATOR_INQUIRY_CODE,

	}

}
