package com.prirara.funracecaractivitygames.utility

import fi.iki.elonen.SimpleWebServer
import java.io.File

/** The local server that serves the Html pages to the web view. */
class NanohttpdLocalServer {

    /**
     * Serves the files under wwwroot at host:port. quiet turns off the server's request logging.
     */
    class MyHTTPD(host: String, port: Int, wwwroot: File, quiet: Boolean) :
        SimpleWebServer(host, port, wwwroot, quiet)
}
