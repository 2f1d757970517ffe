package com.business.punjabstore.Callbacks;

public abstract class SuccessCallback {
    public abstract void success();
}
