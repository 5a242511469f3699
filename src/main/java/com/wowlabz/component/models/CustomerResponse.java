/*
 * Reply of the verify call, carrying the customer and any open booking.
 */
package com.wowlabz.component.models;

public class CustomerResponse {
    public String status;
    public String message;
    public CustomerData data;
}
