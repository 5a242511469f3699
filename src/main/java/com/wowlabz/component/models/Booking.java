/*
 * Booking model that Gson fills from JSON and that parcels itself as JSON.
 */
package com.wowlabz.component.models;

public class Booking extends JsonParcelable {
    public static final Creator<Booking> CREATOR = new Creator<>(Booking.class);

    public String id;
    public Vehicle vehicle;
    /** Start of the rent, epoch milliseconds. */
    public long timeOfRent;
}
