/*
 * Orders Receipt objects by their stored time, parsed with the configured day format.
 */
package com.norderen.android;

import com.norderen.config.NordeRenConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class ReceiptComparator implements Comparator {
    ReceiptComparator() {
    }

    // Newest receipts first; times that fail to parse compare as equal.
    public int compare(Object recpt1, Object recpt2) {
        // The raw Comparator accepts any Object, so a non-Receipt argument throws
        // ClassCastException here.
        Receipt receipt1 = (Receipt) recpt1;
        Receipt receipt2 = (Receipt) recpt2;
        int res = 0;
        try {
            Date receipt1AddedTime = new SimpleDateFormat(NordeRenConfig.getConfig().DEFAULT_DAY_FORMAT).parse(receipt1.getTime());
            Date receipt2AddedTime = new SimpleDateFormat(NordeRenConfig.getConfig().DEFAULT_DAY_FORMAT).parse(receipt2.getTime());
            // Reversed operands give descending order: if receipt1 is a day earlier than receipt2,
            // the result is positive and receipt1 sorts after.
            res = receipt2AddedTime.compareTo(receipt1AddedTime);
        } catch (ParseException e) {
        }
        return res;
    }
}
