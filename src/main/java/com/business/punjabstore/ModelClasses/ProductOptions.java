/*
 * Holds product option data in public fields and has no methods.
 */
package com.business.punjabstore.ModelClasses;

import java.util.List;

public class ProductOptions {
    public List<AttributesInfo> attributesInfo = null;
    public String simpleName, simpleSku;
    public Integer productCalculations;
    public Integer shipmentType;

}
