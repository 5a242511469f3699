/*
 * Verify reply data that SessionManager stores as JSON; it can also cross screens in a Parcel as a
 * single string.
 */
package com.wowlabz.component.models;

/**
 * The signed-in customer, with the open booking when hasBooking is set.
 */
public class CustomerData extends JsonParcelable {
    public static final Creator<CustomerData> CREATOR = new Creator<>(CustomerData.class);

    public Customer customer;
    public String svcToken;
    public boolean hasBooking;
    public Booking booking;
}
