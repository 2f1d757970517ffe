/*
 * Callback that delivers a product's media gallery entries together with a list of similar
 * products, or else a failure message.
 */
package com.business.punjabstore.Callbacks;

import com.business.punjabstore.ModelClasses.ProductM;

import java.util.ArrayList;

public abstract class MediaCallback {
    public abstract void success(ArrayList<ProductM.MediaGalleryEntriesM> mediaGalleryEntries, ArrayList<ProductM> similarItems);

    public abstract void failure(String e);
}
