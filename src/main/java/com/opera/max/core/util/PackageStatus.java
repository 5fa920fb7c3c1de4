package com.opera.max.core.util;

/**
 * Which mainland-China carrier serves a SIM, from its operator code (MCC and MNC, e.g. "46001").
 * The codes are the public ones of China Mobile, China Unicom and China Telecom.
 */
public final class PackageStatus {
    private static final String[] CMCC = {"46000", "46002", "46004", "46007", "46008"};
    private static final String[] CU = {"46001", "46006", "46009"};
    private static final String[] CT = {"46003", "46005", "46011"};

    private final String operator;

    /** The operator code may be null or empty when there is no SIM. */
    public PackageStatus(String operator) {
        this.operator = operator == null ? "" : operator;
    }

    public boolean isCmcc() {
        return matches(CMCC);
    }

    public boolean isCu() {
        return matches(CU);
    }

    public boolean isCt() {
        return matches(CT);
    }

    private boolean matches(String[] codes) {
        for (String code : codes) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }
}
