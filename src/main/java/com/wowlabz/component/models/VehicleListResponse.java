/*
 * Reply carrying one page of the vehicle list.
 */
package com.wowlabz.component.models;

import java.util.ArrayList;

public class VehicleListResponse {
    public String status;
    public String message;
    public ArrayList<Vehicle> data;
}
