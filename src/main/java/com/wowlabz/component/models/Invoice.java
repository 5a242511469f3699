/*
 * Bill model that parcels itself as JSON. In the invoice test, a subtotal of 1000 with 90 of each
 * tax and a discount of 500 gives a finalBill of 680.
 */
package com.wowlabz.component.models;

import java.util.ArrayList;

/**
 * A booking's bill. Times are epoch milliseconds; actualTimeOfReturn is set once completed.
 */
public class Invoice extends JsonParcelable {
    public static final Creator<Invoice> CREATOR = new Creator<>(Invoice.class);

    public String invoiceId;
    public String status;
    public String customerName;
    public String customerPhoneNumber;
    /**
     * customerId and vehicleId hold nested objects rather than plain ids.
     */
    public Customer customerId;
    public Vehicle vehicleId;
    public long timeOfRent;
    public long expectedTimeOfReturn;
    public long actualTimeOfReturn;
    public ArrayList<Slots> slots;
    public double total;
    public double sgst;
    public double cgst;
    public double discount;
    public double finalBill;
}
