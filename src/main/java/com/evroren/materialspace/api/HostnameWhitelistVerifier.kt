package com.evroren.materialspace.api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * An HostnameVerifier that allows only the provided hostnames.
 *
 * @param allowedHosts Hosts to allow.
 */
internal class HostnameWhitelistVerifier(private val allowedHosts: Array<String>) :HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // Case-insensitive exact match only; no wildcards, the session is unused, and a null
        // hostname is rejected.
        return allowedHosts.any { it.equals(hostname, ignoreCase = true) }
    }
}
