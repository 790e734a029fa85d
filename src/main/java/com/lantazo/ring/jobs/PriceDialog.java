package com.lantazo.ring.jobs;

/**
 * Request codes of the job screens' pickers.
 */
class PriceDialog {
    /** The agent search (ReferrerSearchActivity) started from job registration. */
    static final int REQUEST_CODE_SELECT_AGENT = 4601;
}
