/*
 * Reads task-pool and planning parameters of one application, per organization or system-wide, and
 * reduces each to a string map, a string or a boolean. The boolean readers return true only when
 * the stored value is a Boolean true; a missing value or any other type counts as false.
 */
package kd.scm.pssc.common.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scm.common.util.ParamUtil;

public class PsscParamUtil {
	/**
	 * 查询备货任务池 参数设置是否启用备货任务池相关功能
	 * @param orgIdSet 申请组织的ID
	 * @return 是否启用备货任务池相关功能
	 */
	public static Map<String,String> ifTaskPoolEnable(Set<String> orgIdSet) {
		return ParamUtil.getParam("31XT84JCMC=K", "enabletaskpool", orgIdSet);
	 }
	
	 /**
     * 查询备货作业设置 参数设置自动寻源，指定寻源说明
     * @return
     */
    public static String ifAutoGetSrcOrg(){
        return ParamUtil.getParam("31XT84JCMC=K", "autogetsrcorg");
    }
    
    /**
	 * 系统控制参数  是否支持非物料企业
	 * @return  是否支持非物料企业
	 */
	public static boolean isSupportUnMaterial() {
		// Only the string "1" means supported; null or any other value gives false.
		String ismaterial=ParamUtil.getSysCtrlParam("31XT84JCMC=K", "ismaterial");
		 if("1".equals(ismaterial))
		 {
			 return true;
		 }else {
			 return false;
		 }
	}

	public static boolean isPlanMaterialCtl(Long orgId){
		// The org id is passed as text, so a null orgId becomes "null".
		Object materialCtl = ParamUtil.getParamObjByOrg("31XT84JCMC=K", "planmaterial", String.valueOf(orgId));
		if(materialCtl instanceof Boolean) {
			return (boolean)materialCtl;
		}
		return false;
	}


	public static boolean isGroupIsolation(Long orgId){
		Object isolation= ParamUtil.getParamObjByOrg("31XT84JCMC=K", "planbizgroup",String.valueOf(orgId));
		if(isolation instanceof Boolean) {
			return (boolean)isolation;
		}
		return false;
	}

	public static boolean hasGroupIsolation(List<Long> orgIds,String paramKey){
		AppParam appParam = new AppParam();
		appParam.setViewType("15");
		appParam.setAppId("31XT84JCMC=K");
		appParam.setOrgIds(orgIds);
		Map<String, Map<String, Object>> paramResult = SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(appParam, orgIds);
		// True as soon as any organization has paramKey set to true; organizations absent from the
		// result are skipped, and an empty list gives false.
		for (Long orgId : orgIds) {
			Map<String,Object> param = paramResult.get(String.valueOf(orgId));
			if(param != null) {
				Object paramValue = param.get(paramKey);
				if(paramValue instanceof Boolean && (Boolean)paramValue){
					return (boolean)paramValue;
				}
			}
		}
		return false;
	}

	
}
