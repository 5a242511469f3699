/*
 * Body of the create-booking call, written as JSON; fuelExcluded defaults to false.
 */
package com.wowlabz.component.models;

/**
 * A booking request; endDate is in DateFormatter.format's request format.
 */
public class BookingSend {
    public String customerId;
    public String vehicleId;
    public String endDate;
    public boolean fuelExcluded;
}
