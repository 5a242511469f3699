/*
 * Vehicle model that parcels itself as JSON; its status decides whether it can be booked.
 */
package com.wowlabz.component.models;

public class Vehicle extends JsonParcelable {
    public static final Creator<Vehicle> CREATOR = new Creator<>(Vehicle.class);

    public String id;
    public String registrationNumber;
    public String brand;
    /** "available", or any other value when the vehicle can't be booked. */
    public String status;
}
