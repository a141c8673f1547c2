/*
 * Tests PmFormUtil. addF7Listener registers a form plugin as the before-F7 listener on each named
 * BasedataEdit in the plugin's view. getOperatorQFilter builds a bd_operator filter from operator
 * groups, an org and an app parameter. setUp resets TestData and puts the material control into
 * the view each test shares.
 */
package kd.scm.pssc.common.utils;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static kd.scm.pssc.common.TestData.USER;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.TestData;

class PmFormUtilTest {

    /**
     * Plugin meets both needs of addF7Listener: it is a form plugin that can hold a view, and it
     * is a BeforeF7SelectListener.
     */
    static class Plugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    }

    private final FormView view = new FormView("pssc_taskhandle", new FormShowParameter(), null);

    private final BasedataEdit material = new BasedataEdit();

    @BeforeEach
    void setUp() {
        TestData.reset();
        view.controls.put("material", material);
    }

    @Test
    void addF7ListenerRegistersTheFormOnTheNamedControls() {
        BasedataEdit org = new BasedataEdit();
        view.controls.put("org", org);
        Plugin plugin = new Plugin();
        plugin.setView(view);

        // nosuchfield has no control in the view and is passed over without error.
        PmFormUtil.addF7Listener(plugin, "material", "org", "nosuchfield");

        assertEquals(singletonList(plugin), material.getListeners());
        assertEquals(singletonList(plugin), org.getListeners());
    }

    @Test
    void addF7ListenerRefusesAListenerThatIsNoFormPlugin() {
        // A listener that is not a form plugin is refused with KDBizException.
        assertThrows(KDBizException.class, () -> PmFormUtil.addF7Listener(new BeforeF7SelectListener() {
        }, "material"));
        // The refusal leaves every control without the listener.
        assertTrue(material.getListeners().isEmpty());
    }

    @Test
    void operatorFilterListsTheValidOperatorsOfTheOrgsPlanGroupsOrTheUsersGroups() {
        DynamicObject org = save("bos_org", "number", "O1");
        // mine and theirs are plan groups of O1, purchase is a purchase group of O1, and elsewhere
        // is a plan group of O2. Only the "left" operator is marked invalid.
        long mine = group(org, "PLANGRP");
        long theirs = group(org, "PLANGRP");
        long purchase = group(org, "PURGRP");
        long elsewhere = group(save("bos_org", "number", "O2"), "PLANGRP");
        operator("me", USER, mine, false);
        operator("teammate", 8L, mine, false);
        operator("left", 9L, mine, true);
        operator("colleague", 8L, theirs, false);
        operator("buyer", 8L, purchase, false);
        operator("stranger", 8L, elsewhere, false);

        // For an org, only valid operators of that org's PLANGRP groups pass. left is invalid,
        // buyer's group has another type, and stranger's group belongs to O2.
        assertEquals(asList("me", "teammate", "colleague"), names(PmFormUtil.getOperatorQFilter(org)));
        // With a null org, every valid operator passes whatever its group type or org.
        assertEquals(asList("me", "teammate", "colleague", "buyer", "stranger"),
                names(PmFormUtil.getOperatorQFilter(null)));
        // Setting planbizgroup for O1 narrows the filter to groups the current user is in. So
        // colleague, who sits only in theirs, drops out.
        save("bos_appparam", "appid", "31XT84JCMC=K", "org", org.getPkValue(), "key", "planbizgroup", "value", true);
        assertEquals(asList("me", "teammate"), names(PmFormUtil.getOperatorQFilter(org)));
    }

    private static long group(DynamicObject org, String type) {
        return save("bd_operatorgroup", "org", org, "operatorgrouptype", type).getLong("id");
    }

    /**
     * operatorid holds the user key; USER is the current TestData user.
     */
    private static void operator(String name, long user, long group, boolean invalid) {
        save("bd_operator", "operatorname", name, "operatorid", user, "operatorgrpid", group, "invalid", invalid);
    }

    private static List<String> names(QFilter filter) {
        List<String> names = new ArrayList<>();
        QueryServiceHelper.query("bd_operator", "operatorname", filter.toArray())
                .forEach(row -> names.add(row.getString("operatorname")));
        return names;
    }
}
