/*
 * Checks how PsscParamUtil reads bos_appparam rows saved per org and key, including which stored
 * value types count as switched on and how an org with no row is treated.
 */
package kd.scm.pssc.common.utils;

import static java.util.Arrays.asList;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.pssc.common.TestData;

class PsscParamUtilTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Saves one parameter row for the given org, key and value; every row shares the same appid.
     * Org 0L holds the keys that are read without an org.
     */
    private static void param(long org, String key, Object value) {
        save("bos_appparam", "appid", "31XT84JCMC=K", "org", org, "key", key, "value", value);
    }

    @Test
    void taskPoolPerOrgAndAutoSourceOrgAreRead() {
        // Orgs 1 and 2 get Boolean values; org 3, asked for below, gets no row.
        param(1L, "enabletaskpool", true);
        param(2L, "enabletaskpool", false);
        param(0L, "autogetsrcorg", "true");
        Map<String, String> expected = new HashMap<>();
        expected.put("1", "true");
        expected.put("2", "false");

        // The result is keyed by the org strings, with each value as text. Org 3 has no row, so it
        // is left out rather than mapped to false.
        assertEquals(expected, PsscParamUtil.ifTaskPoolEnable(new HashSet<>(asList("1", "2", "3"))));
        // Read from the org-0 row, and the stored string comes back unchanged.
        assertEquals("true", PsscParamUtil.ifAutoGetSrcOrg());
    }

    @Test
    void nonMaterialSupportOnlyForOne() {
        param(0L, "ismaterial", "0");
        // The string "0" gives false; only "1", in the second half, gives true.
        assertFalse(PsscParamUtil.isSupportUnMaterial());
        // The reset removes the first ismaterial row, so the next row is the only one rather than
        // a second row for the same key.
        TestData.reset();
        param(0L, "ismaterial", "1");
        assertTrue(PsscParamUtil.isSupportUnMaterial());
    }

    @Test
    void planMaterialAndIsolationOnlyForABooleanTrue() {
        param(1L, "planmaterial", true);
        param(1L, "planbizgroup", true);
        param(2L, "planmaterial", "true");
        param(2L, "planbizgroup", "true");
        param(3L, "planbizgroup", false);

        assertTrue(PsscParamUtil.isPlanMaterialCtl(1L));
        assertTrue(PsscParamUtil.isGroupIsolation(1L));
        // Org 2 stores the string "true", which these reads reject. Only a stored Boolean true
        // counts.
        assertFalse(PsscParamUtil.isPlanMaterialCtl(2L));
        assertFalse(PsscParamUtil.isGroupIsolation(2L));
        assertFalse(PsscParamUtil.isGroupIsolation(3L));
        // Org 4 has no row at all and also gives false.
        assertFalse(PsscParamUtil.isPlanMaterialCtl(4L));
    }

    @Test
    void groupIsolationWhenAnyOrgHasIt() {
        param(1L, "planbizgroup", false);
        param(2L, "planbizgroup", true);

        // Org 2's true is enough. Orgs 1 and 3 offer only a false and a missing row, so the second
        // call gives false.
        assertTrue(PsscParamUtil.hasGroupIsolation(asList(1L, 2L), "planbizgroup"));
        assertFalse(PsscParamUtil.hasGroupIsolation(asList(1L, 3L), "planbizgroup"));
    }
}
