/*
 * Reads a response header map and pulls three Cache-Control directives into an immutable value.
 * Every matching header entry is scanned, so directives spread across keys that differ only in
 * case are combined.
 */
package com.prilelor.gameSdk.funHttp.fun.response;

import java.util.Map;

/**
 * The no-cache, no-store and max-age directives of a Cache-Control header.
 */
public final class CacheControl {

    public final boolean noCache;
    public final boolean noStore;
    /**
     * Seconds; -1 when the header has no max-age.
     */
    public final int maxAgeSeconds;

    private CacheControl(boolean noCache, boolean noStore, int maxAgeSeconds) {
        this.noCache = noCache;
        this.noStore = noStore;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    /**
     * The header name is matched without regard to case. Unknown directives and a max-age that
     * is not a number are skipped.
     */
    public static CacheControl parse(Map<String, String> headers) {
        boolean noCache = false;
        boolean noStore = false;
        // -1 marks that no max-age was found; an explicit max-age=-1 gives the same value, so the
        // two cannot be told apart.
        int maxAgeSeconds = -1;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"Cache-Control".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String directive : header.getValue().split(",")) {
                String item = directive.trim();
                if ("no-cache".equalsIgnoreCase(item)) {
                    noCache = true;
                } else if ("no-store".equalsIgnoreCase(item)) {
                    noStore = true;
                } else if (item.regionMatches(true, 0, "max-age=", 0, 8)) {
                    try {
                        maxAgeSeconds = Integer.parseInt(item.substring(8).trim());
                    } catch (NumberFormatException e) {
                        // 非数字的max-age忽略
                    }
                }
            }
        }
        return new CacheControl(noCache, noStore, maxAgeSeconds);
    }
}
