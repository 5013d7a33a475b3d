package com.seltavio.mtc.security.ssl;

/** represents a decision */
class MTCDecision {
    int state = DECISION_INVALID;  //contains one of the DECISION_xxx values
    public static final int  DECISION_INVALID = 0,
            DECISION_ABORT   = 1,
            DECISION_ONCE    = 2,
            DECISION_ALWAYS  = 3;

}
