/*
 * Callback used by HTTP.execute: success gets the raw response body, failure gets an error
 * message.
 */
package com.business.punjabstore.Callbacks;

public abstract class FRequestCallback {
    public abstract void success(String resStr);
    public abstract void failure(String errorStr);
}
