/*
 * Generic reply holding status, message and untyped data; ApiErrorHandler also parses error bodies
 * into it.
 */
package com.wowlabz.component.models;

public class SimpleResponse {
    public String status;
    public String message;
    public Object data;
}
