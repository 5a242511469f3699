/*
 * Reply of the bookings call, with each booking delivered as an Invoice.
 */
package com.wowlabz.component.models;

import java.util.ArrayList;

public class BookingDetailsResponse {
    public String status;
    public String message;
    public ArrayList<Invoice> data;
}
