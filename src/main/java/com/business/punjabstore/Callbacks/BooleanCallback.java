/*
 * Callback that reports one boolean outcome through success.
 */
package com.business.punjabstore.Callbacks;

public abstract class BooleanCallback {
    public abstract void success(boolean success);
}
