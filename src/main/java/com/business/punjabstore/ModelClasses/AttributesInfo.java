/*
 * Plain holder pairing a label with a value, both public strings.
 */
package com.business.punjabstore.ModelClasses;

public class AttributesInfo {
    public String label;
    public String value;
}
