package com.opera.max.util;

/**
 * The mobile operator of the SIM: China Mobile (CMCC), China Unicom (CU), China Telecom (CT), or
 * UNKNOWN for no SIM or any other operator.
 */
public enum OperatorType {
    CMCC,
    CU,
    CT,
    UNKNOWN
}
