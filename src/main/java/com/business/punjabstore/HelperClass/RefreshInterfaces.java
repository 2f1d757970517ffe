package com.business.punjabstore.HelperClass;

/**
 * Implemented by a screen whose option spinners can be rebuilt.
 */
public interface RefreshInterfaces {
    void spinnerRefresh();
}
