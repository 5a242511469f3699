/*
 * Backend locations; each base URL ends in "/", which Retrofit needs to resolve relative paths
 * such as "bookings".
 */
package com.wowlabz.component;

/**
 * Where the backend is reached. DEFAULT points at this machine, on the port the backend listens on.
 */
public enum Environment {
    DEFAULT("http://localhost:8089/");

    public final String baseUrl;

    Environment(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
