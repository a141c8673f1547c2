/*
 * Registers F7 picker listeners on a form's base-data controls and builds query filters that limit
 * operator records to what the current user or organization may see. getOperatorQFilter always
 * starts from invalid = false. When the organization's plan-group isolation parameter (read
 * through PsscParamUtil.isGroupIsolation) is on, it narrows the filter to the user's own plan
 * groups through getOperatorGroupByUserForAll. Otherwise it narrows the filter to all plan groups
 * of the organization.
 */
package kd.scm.pssc.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupFilterHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupHelper;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;

public class PmFormUtil {
	 
	/**
	 * 添加F7事件
	 * 
	 * @param form BeforeF7SelectListener子类表单
	 * @param f7Name F7字段key
	 */
	public static void addF7Listener(BeforeF7SelectListener form, String... f7Name) {
		// The cast below is needed to reach getControl, so any listener that is not an
		// AbstractFormPlugin fails with a localized business exception naming its class.
		if (!(form instanceof AbstractFormPlugin)) {
			throw new KDBizException(
					String.format(ResManager.loadKDString("“%s”插件不是“kd.bos.form.plugin.AbstractFormPlugin”的子类，不能使用“FormUtils.addF7Listener”。", "PmFormUtil_0", "scmc-pm-common"),
							form.getClass().getSimpleName()));
		}
		AbstractFormPlugin localForm = (AbstractFormPlugin) form;
		for (int i = 0, len = f7Name.length; i < len; i++) {
			BasedataEdit f7 = localForm.getControl(f7Name[i]);
			// Keys with no matching control are skipped silently, so a wrong key adds no listener
			// instead of failing.
			if (f7 != null) {
				f7.addBeforeF7SelectListener(form);
			}
		}
	}

	public static QFilter getOperatorQFilter(DynamicObject org){
		QFilter operatorFilter = new QFilter("invalid", "=", false);
		// With no organization only the invalid = false condition applies, so every valid operator
		// stays selectable.
		if (org == null){
			return operatorFilter;
		}
		Boolean operatorGroupIsolate = PsscParamUtil.isGroupIsolation(org.getLong("id"));
		if(operatorGroupIsolate){//启用了作业组隔离
			QFilter userGroupFilter = getOperatorGroupByUserForAll(UserServiceHelper.getCurrentUserId(),org.getLong("id"),OperatorGrpTypeEnum.PLANGRP.getValue());
			operatorFilter.and(userGroupFilter);
		}else{
			QFilter orgGroupFilter = new QFilter("operatorgrpid", QCP.in, OperatorGroupHelper.getAllOperatorGroupByOrg((Long)org.getPkValue(),OperatorGrpTypeEnum.PLANGRP.getValue()));
			operatorFilter.and(orgGroupFilter);
		}
		return operatorFilter;
	}

	@SuppressWarnings("Duplicates")
	public static QFilter getOperatorGroupByUserForAll(long userId, Long org, String operatorGroupType){
			List<Long> userGrpList = new ArrayList<>(8);
			List<Long> userOperList = new ArrayList<>(8);
			List<Long> orgList = new ArrayList<>(8);
			orgList.add(org);
			// getOperatorGroupByUser fills userGrpList and userOperList in place; they are the
			// outputs of this call.
			OperatorGroupFilterHelper.getOperatorGroupByUser(orgList, userId, userGrpList, userOperList, operatorGroupType);
			QFilter qFilter = new QFilter("operatorgrpid", "in", userGrpList);
			// A row matches when its group is one of the user's groups or its own id is one of the
			// user's operator ids.
			qFilter.or(new QFilter("id", "in", userOperList));
			// With no groups and no operators for the user, the filter is replaced by 1 = 1, which
			// matches every row, so no restriction applies.
			if(userGrpList.isEmpty() && userOperList.isEmpty()){
				qFilter = new QFilter("1","=",1);
			}
			return qFilter;
	}
	
}
