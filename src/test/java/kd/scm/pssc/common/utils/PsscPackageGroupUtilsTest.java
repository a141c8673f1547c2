/*
 * Exercises the package-group helpers on records saved and loaded through TestData, which is
 * cleared before each test. One test checks that making one package the default turns off the same
 * handler's other default packages and leaves other users' defaults alone. One checks that the
 * base-data duplicate check reports clashing rows by number and skips blank codes. The last drives
 * tasks through dealUnPackageData, the package-group business service and dealPackageGroupInfos,
 * so that page entries end up tagged with a package number.
 */
package kd.scm.pssc.common.utils;

import static kd.scm.pssc.common.TestData.USER;
import static kd.scm.pssc.common.TestData.load;
import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static kd.scm.pssc.common.utils.PsscPackageGroupUtils.validateBaseData;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.pssc.common.TestData;

class PsscPackageGroupUtilsTest {

    @BeforeEach
    void setUp() {
        // Without the reset, a default package left by another test would count as one more
        // default for USER.
        TestData.reset();
    }

    @Test
    void switchToUnDefaultLeavesEachUserOneDefault() {
        // old and chosen both belong to USER and are both stored as default; others belongs to
        // user 8.
        DynamicObject old = save("pssc_grouppackage", "handleuser_id", USER, "default", true);
        DynamicObject others = save("pssc_grouppackage", "handleuser_id", 8L, "default", true);
        DynamicObject chosen = save("pssc_grouppackage", "handleuser_id", USER, "default", true);

        // Only chosen is passed. The asserts reload the stored records, so the call must persist
        // its changes: old is cleared, and user 8's default stays.
        PsscPackageGroupUtils.switchToUnDefault(new DynamicObject[] {chosen});

        assertFalse(load(old).getBoolean("default"));
        assertTrue(load(chosen).getBoolean("default"));
        assertTrue(load(others).getBoolean("default"));
    }

    @Test
    void validateBaseDataNamesBothDuplicateRowsAndIgnoresBlanks() {
        Map<String, Integer> materials = new HashMap<>();
        // The map carries code-to-row state between calls. M1 first seen on row 2 therefore gives
        // no message.
        assertEquals("", validateBaseData("material", materials, 2, "M1"));
        // A blank code gives no message even when it repeats on row 4, so blanks are never
        // compared.
        assertEquals("", validateBaseData("material", materials, 3, " "));
        assertEquals("", validateBaseData("material", materials, 4, " "));
        // Row 5 repeats M1. The message names the first row, 2, then the current row, 5.
        assertEquals("第2、5行物料编码重复，请修改。", validateBaseData("material", materials, 5, "M1"));
        Map<String, Integer> categories = new HashMap<>();
        // The first argument picks the wording: a category duplicate is reported as a material
        // category code.
        validateBaseData("category", categories, 1, "C1");
        assertEquals("第1、3行物料分类编码重复，请修改。", validateBaseData("category", categories, 3, "C1"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void rowsGetTheTagsOfThePackageGroupService() {
        // PK-BOLT is not a default and lists master 501 in its entry. PK-DEF, saved next, is the
        // same user's default and lists no material.
        DynamicObject pack = object("pssc_grouppackage", "number", "PK-BOLT", "handleuser_id", USER, "default", false);
        row(pack, "entryentity", "material_id", 501L);
        save(pack);
        save("pssc_grouppackage", "number", "PK-DEF", "handleuser_id", USER, "default", true);
        DynamicObject page = object("pssc_taskhandle");
        Map<Long, JSONObject> rows = new HashMap<>();
        // Each task refers to a bd_material whose masterid is 501 or 502. dealUnPackageData adds
        // the task to rows, and a page entry points back to the task through srcentryid.
        for (long master : new long[] {501L, 502L}) {
            DynamicObject material = save("bd_material", "masterid_id", master);
            DynamicObject task = save("pssc_mytask", "handleuser_id", USER, "material", material);
            PsscPackageGroupUtils.dealUnPackageData(task, rows, true);
            row(page, "entryentity", "srcentryid", task.getPkValue());
        }

        // The service takes the collected rows and 0L and answers tags keyed by Long.
        // dealPackageGroupInfos then fills the entries, which are found through their srcentryid.
        Map<Long, JSONObject> tags = (Map<Long, JSONObject>) DispatchServiceHelper.invokeBizService("scm", "pssc",
                "IPsscPackGroupService", "dealPackageGroupInfo", rows, 0L);
        DynamicObjectCollection entries = page.getDynamicObjectCollection("entryentity");
        PsscPackageGroupUtils.dealPackageGroupInfos(entries, tags, "srcentryid");

        // Master 501 is listed in PK-BOLT. Master 502 is in no package, so it falls back to the
        // user's default, PK-DEF.
        assertEquals("PK-BOLT", entries.get(0).getString("packagegroup"));
        assertEquals("PK-DEF", entries.get(1).getString("packagegroup"));
    }
}
