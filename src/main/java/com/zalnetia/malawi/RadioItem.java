/*
 * One station record, built by Gson from the stored JSON and shown by RadioAdapter.
 */
package com.zalnetia.malawi;

public class RadioItem {

    public String name;
    public String streamUrl;
    public String imageUrl;
}
