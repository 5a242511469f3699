/*
 * Reply of the bill call, holding one booking's invoice in data.
 */
package com.wowlabz.component.models;

public class InVoiceResponse {
    public String status;
    public String message;
    public Invoice data;
}
