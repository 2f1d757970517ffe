/*
 * Callback with a no-argument success and a failure that carries an error message.
 */
package com.business.punjabstore.Callbacks;

public abstract class Callback {
    public abstract void success();
    public abstract void failure(String errorMessage);
}
