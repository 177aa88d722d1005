/*
 * Calls the static URL predicates of WebPageJumpStrategy directly, with no Android runtime. It
 * checks case-insensitive whole-URL matches for main pages, the #new endings that pick the next
 * level, and recognition of the login page.
 */
package com.syvofen.mqmy.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The link rules that decide where a tapped link goes: a tab, the next level, or in place. */
public class WebPageJumpStrategyTest {

    @Test
    public void mainPagesMatchWholeUrlIgnoringCase() {
        assertTrue(WebPageJumpStrategy.isMain(ServerContent.URL_CUST.toUpperCase()));
        // A single trailing slash is enough to break a main-page match, and null yields false
        // rather than throwing.
        assertFalse(WebPageJumpStrategy.isMain(ServerContent.URL_CUST + "/"));
        assertFalse(WebPageJumpStrategy.isMain(null));
    }

    @Test
    public void nextLevelLinksEndInNew() {
        assertTrue(WebPageJumpStrategy.THIRDStrategy("https://app.company.example:446/a#new"));
        assertTrue(WebPageJumpStrategy.FOURTHStrategy("https://app.company.example:446/a#NEW/12"));
        // A letter after #new/ is refused, and #news does not count as a #new ending.
        assertFalse(WebPageJumpStrategy.THIRDStrategy("https://app.company.example:446/a#new/x"));
        assertFalse(WebPageJumpStrategy.FIVEStrategy("https://app.company.example:446/a#news"));
    }

    @Test
    public void loginPageIsRecognised() {
        assertTrue(WebPageJumpStrategy.LoInStrategy(ServerContent.IP_SERVER + "account/login"));
    }
}
