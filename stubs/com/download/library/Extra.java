// Stand-in for the Downloader library's Extra (com.download.library): what is downloaded (url) and where to (file).
package com.download.library;

import java.io.File;

public class Extra {
    final String url;
    File file;

    Extra(String url) {
        this.url = url;
    }
}
