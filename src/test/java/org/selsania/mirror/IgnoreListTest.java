/*
 * Checks how IgnoreList patterns match a relative path or its last name, including trimming, the
 * one-character wildcard and an empty list.
 */
package org.selsania.mirror;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IgnoreListTest {

    @Test
    public void patternsMatchTheNameOrTheWholePath() {
        // The blank before Thumbs.db is trimmed away.
        IgnoreList list = new IgnoreList("*.tmp; Thumbs.db;a?.txt;docs/*.bak");
        assertTrue(list.shouldIgnore("deep/er/x.tmp"));
        assertTrue(list.shouldIgnore("sub/Thumbs.db"));
        assertTrue(list.shouldIgnore("ab.txt"));
        // '?' stands for exactly one character, so "abc.txt" fails "a?.txt".
        assertFalse(list.shouldIgnore("abc.txt"));
        assertFalse(list.shouldIgnore("x.tmp.txt"));
        assertFalse(list.shouldIgnore("aXtxt"));
        assertTrue(list.shouldIgnore("docs/old.bak"));
        assertFalse(list.shouldIgnore("other/old.bak"));
        assertFalse(new IgnoreList().shouldIgnore("x.tmp"));
    }
}
