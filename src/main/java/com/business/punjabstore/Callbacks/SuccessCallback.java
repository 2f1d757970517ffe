package com.business.punjabstore.Callbacks;

public abstract class SuccessCallback {
    public abstract void success();

    /**
     * Called when the request fails or its answer cannot be read; does nothing unless overridden.
     */
    public void failure(String errorMessage) {
    }
}
