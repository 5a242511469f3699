/*
 * One shared instance that holds the cached API service; ApiClient builds a new service whenever
 * cache is null or holds anything other than an ApiService.
 */
package com.wowlabz.component;

/**
 * Runtime state of the components. cache holds the built API service; clearing it drops the service.
 */
public class ComponentState {
    private static ComponentState instance;

    public Object cache;

    public static ComponentState getInstance() {
        if (instance == null) {
            instance = new ComponentState();
        }
        return instance;
    }
}
