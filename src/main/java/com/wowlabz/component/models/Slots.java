/*
 * One charged slot of an invoice: its date in epoch milliseconds and its amount.
 */
package com.wowlabz.component.models;

/**
 * One charged day of a booking; type is "regular", or "late" after the expected return.
 */
public class Slots {
    public long date;
    public String type;
    public double amount;
}
