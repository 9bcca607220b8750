package com.allanix.jtwx.pickTime;

import java.util.Date;

/**
 * Told each date the user scrolls to in DatePickDialog / StartDatePickDialog, before confirming.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
