/*
 * Callback that delivers a single Bitmap when a request completes.
 */
package com.business.punjabstore.Callbacks;

import android.graphics.Bitmap;

public abstract class BRequestCallback {
    public abstract void complete(Bitmap bitmap);
}
