package com.allanix.jtwx.pickTime;

import java.util.Date;

/**
 * Told the date the user confirmed in DatePickDialog / StartDatePickDialog.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
