/*
 * Part of the stand-in for the publisher's SDK (see MicaSDK): the answer to queryWithProducts.
 */
package com.velvibex.thridparty.pnsdk;

public interface OnQueryWithProductsCallback {
    void onQueryWithProducts(String val);
}
