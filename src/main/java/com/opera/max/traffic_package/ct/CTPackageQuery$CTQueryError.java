/*
 * Error codes for the CT package query. The ordinal serves as the id and the constant name as the
 * message. isApiOrderNotSupported marks VERIFY_ERROR and NO_CAPABILITY_ERROR, and shouldReport
 * excludes five codes, NO_ERROR among them.
 */
package com.opera.max.traffic_package.ct;

import com.opera.max.traffic_package.QueryError;
import android.support.annotation.Keep;

@Keep
public enum CTPackageQuery$CTQueryError implements QueryError {

    NO_ERROR, NETWORK_ERROR, SEND_SMS_ERROR, CONTENT_ERROR, SERVER_ERROR,
    WRONG_PARAMETER_ERROR, TIME_OUT_ERROR, FAIL_ERROR, NO_CAPABILITY_ERROR,
    VERIFY_ERROR, NO_RECORD_ERROR, SIM_NOT_READY, UNKNOWN_ERROR;

    /**
     * Ids follow declaration order, so inserting or reordering constants changes the id of every
     * later one.
     */
    @Override
    public final int getId() {
        return ordinal();
    }

	@Override
    public final boolean isOK() {
        return this == NO_ERROR;
    }

	@Override
    public final String getErrorMessage() {
        return name();
    }
	
    public final boolean isApiOrderNotSupported() {
        return this == VERIFY_ERROR || this == NO_CAPABILITY_ERROR;
    }
    
    public final boolean shouldReport() {
    	boolean report = true;
    	// The listed cases fall through together to set false. Every other constant, UNKNOWN_ERROR
    	// included, keeps true.
    	switch (this) {
		case NETWORK_ERROR:
		case NO_ERROR:
		case NO_CAPABILITY_ERROR:
		case SEND_SMS_ERROR:
		case VERIFY_ERROR:
			report = false;
		default:
			break;
		}
    	return report;
    }
}
