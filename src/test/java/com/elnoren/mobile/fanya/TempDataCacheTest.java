/*
 * Checks that TempDataCache keeps a value across getInstance() calls, and that clear() both
 * empties the cache and makes getInstance() return a new, empty instance.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TempDataCacheTest {

    @Test
    public void keepsValuesUntilCleared() {
        TempDataCache cache = TempDataCache.getInstance();
        cache.put("course", 12);
        assertEquals(12, TempDataCache.getInstance().get("course"));

        cache.clear();
        assertNull(cache.get("course"));
        assertNotSame(cache, TempDataCache.getInstance());
        assertNull(TempDataCache.getInstance().get("course"));
    }
}
