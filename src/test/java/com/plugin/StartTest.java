/*
 * Starts the game through Harness and checks the configuration that startup leaves behind: the app
 * and channel ids reported by GameSdk, and the static site, key, aid, gid and base URL fields of
 * Play800Config and Common.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;

import com.renlenor.Common;
import com.renlenor.Play800Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReadsTheManifestSettings() {
        Harness.startGame();
        assertEquals("ad_901450225074", GameSdk.AppId());
        assertEquals("ad_901450225074", GameSdk.Play800ChannelId());
        assertEquals(6001, GameSdk.ChannelId());
        // SITE and KEY are checked against Harness's own constants rather than literals, so this
        // holds whatever values the harness sets.
        assertEquals(Harness.SITE, Play800Config.SITE);
        assertEquals(Harness.KEY, Play800Config.KEY);
        assertEquals("20415", Play800Config.aid);
        assertEquals("356", Play800Config.gid);
        assertEquals("http://localhost:9988", Common.BASE_URL);
    }
}
