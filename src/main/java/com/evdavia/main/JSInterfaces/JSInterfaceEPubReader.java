/*
 * Hands one fixed string to page script through the JavaScript bridge; the value is set once at
 * construction and every getBookName call returns it unchanged.
 */
package com.evdavia.main.JSInterfaces;

import android.webkit.JavascriptInterface;

/**
 * The reader page's view of the native side ("NativeInterface"): it asks for the book's name and
 * fetches that name relative to itself; EPubReader's WebViewClient answers any request carrying
 * the name with the downloaded .epub file.
 */
public class JSInterfaceEPubReader {

    public final String ePubPath;

    public JSInterfaceEPubReader(String ePubPath) {
        this.ePubPath = ePubPath;
    }

    /**
     * Page script can call only methods that carry this annotation.
     */
    @JavascriptInterface
    public String getBookName() {
        return ePubPath;
    }
}
