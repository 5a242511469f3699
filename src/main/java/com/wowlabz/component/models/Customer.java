/*
 * Customer as the backend sends it; Gson fills the fields by name.
 */
package com.wowlabz.component.models;

public class Customer {
    public String id;
    public String name;
    public String phoneNumber;
}
