/*
 * Computes the server base URLs from a system property and rewrites request URLs onto that base.
 * getBaseUrl normalises the trailing slash, and getBaseUrlV2 and getWebUrl reduce the base to its
 * scheme and authority. rewrite collapses repeated path slashes and, for the service hosts, swaps
 * in the base's scheme and authority.
 */
package unnamed;

import java.net.URI;

/**
 * Where the app's back-end lives. The base URL comes from the system property {@code smude.server}
 * (default: the app's own host); literal service hosts named in the code are sent to the same base
 * by {@link #rewrite(String)}, which the app's HTTP client and request queue apply to every request.
 */
public final class ServerConfig {

    public static final String DEFAULT_BASE_URL = "https://learning.example/";

    private ServerConfig() {
    }

    /** The API base URL; always ends with "/". */
    public static String getBaseUrl() {
        String base = System.getProperty("smude.server", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    /** The base of the web (portal) calls: the host root of the API base. */
    public static String getBaseUrlV2() {
        URI base = URI.create(getBaseUrl());
        return base.getScheme() + "://" + base.getRawAuthority() + "/";
    }

    public static String getWebUrl() {
        return getBaseUrlV2();
    }

    /**
     * Sends a URL on one of the app's service hosts (the *.example hosts and the payment host) to
     * the configured base, keeping its path and query; any other host is kept. Repeated slashes in
     * the path (a base ending in "/" joined with "/v4/...") are made one.
     */
    public static String rewrite(String url) {
        try {
            URI uri = URI.create(url);
            String authority = uri.getRawAuthority();
            if (uri.getScheme() == null || authority == null) {
                return url;
            }
            // Everything after the authority, meaning the path, the query and any fragment, is
            // taken from the string as written rather than decoded.
            String rest = url.substring(url.indexOf(authority) + authority.length());
            int query = rest.indexOf('?');
            String path = query < 0 ? rest : rest.substring(0, query);
            // Only the part before "?" is collapsed, so "//" inside a query value survives; for
            // example "/v4//a?u=x//y" becomes "/v4/a?u=x//y".
            rest = path.replaceAll("/{2,}", "/") + (query < 0 ? "" : rest.substring(query));
            String host = uri.getHost();
            if (host != null && (host.endsWith(".example") || host.endsWith("atomtech.in"))) {
                URI base = URI.create(getBaseUrl());
                // Only the base's scheme and authority are used; a base path such as "/api/" is
                // not put in front of the rewritten path.
                return base.getScheme() + "://" + base.getRawAuthority() + rest;
            }
            return uri.getScheme() + "://" + authority + rest;
        } catch (IllegalArgumentException e) {
            // URI.create throws IllegalArgumentException on a malformed string; the URL is then
            // returned unchanged.
            return url;
        }
    }
}
