/*
 * Handles hyperlink clicks in the requirement pool list by cancelling the default link action and
 * opening a form chosen by the clicked field. The current pool row comes from
 * PsscCommonUtils.getReqPoolObj. A click on number opens the pool bill itself, srcbillno opens the
 * source bill, and contactnums opens the purchase contract list limited to the row's contract
 * numbers. A click on any other field only cancels the default action.
 */
package kd.scm.pssc.common.reqpool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.utils.OpenFormUtils;
import kd.scm.pssc.common.utils.PsscCommonUtils;

/**
 * 超链接处理
 *
 */
public class PsscReqPoolHyperLinkHandler extends AbstractListPlugin {
	
	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// Cancelling first means the platform's own link navigation never runs, even when no row
		// is found and the method returns early.
		args.setCancel(true);
		DynamicObject obj = PsscCommonUtils.getReqPoolObj(this.getView());
		if (null == obj) {
			return;
		}
		BillList billlist = (BillList) this.getControl("billlistap");
		String entityId = billlist.getEntityId();
		String fieldName = args.getHyperLinkClickEvent().getFieldName();
		
		if (StringUtils.equals("number", fieldName)) {
			Map<String, Object> paramMap = new HashMap<String, Object>(2);
			// The pool row's own id is the key of the bill that opens, while the source bill id,
			// entry id and bill type go along as page parameters.
			paramMap.put("billID", obj.getString("srcbillid"));
			paramMap.put("billEntryID", obj.getString("srcentryid"));
			paramMap.put("billtype", obj.getString("srcbilltype"));
			OpenFormUtils.openBillPage(this.getView(), entityId, obj.getLong("id"),BillOperationStatus.VIEW,
					ShowType.MainNewTabPage, paramMap, null);
		} else if (StringUtils.equals("srcbillno", fieldName)) {// 源单编号
			Map<String, Object> paramMap = new HashMap<String, Object>(2);
			paramMap.put("appId", "pssc");
			// The form id of the page that opens is the row's stored srcbilltype, so which form
			// appears depends on the row's data.
			OpenFormUtils.openBillPage(this.getView(), obj.getString("srcbilltype"), obj.getLong("srcbillid"),
					BillOperationStatus.VIEW, ShowType.MainNewTabPage, paramMap, null);
		} else if (StringUtils.equals("contactnums", fieldName)) {
		    //跳转到采购合同列表以追溯关系
		    //查询采购合同
		    DynamicObjectCollection entryentity = obj.getDynamicObjectCollection("entryentity");
		    // A set drops repeated contract numbers across entry rows, so two rows holding the
		    // same number add one value to the IN filter.
		    Set<String> contactNums = new HashSet<>();
		    for (DynamicObject contactRow : entryentity) {
		        contactNums.add(contactRow.getString("contactnum"));
		    }
		    // When the row has no contract numbers, no form opens.
		    if (contactNums.size() > 0) {
		        // The contract numbers are matched against billno of conm_purcontract, and each
		        // primary key found is added below as a link-query id of the list.
		        List<Object> targetBillIds = QueryServiceHelper.queryPrimaryKeys("conm_purcontract",
		                new QFilter[] { new QFilter("billno", "in", contactNums) }, null, -1);
		        ListShowParameter showParameter = new ListShowParameter();
		        showParameter.setBillFormId("conm_purcontract");
		        // This call source type, together with the LookUpTrackerList plugin added below,
		        // is what the list receives in place of an ordinary list filter.
		        showParameter.getCustomParams().put("bos_call_source_type", "botp_track");
		        showParameter.getCustomParams().put("appId", "pssc");
		        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		        showParameter.setShowTitle(false);
		        MainEntityType mainType = EntityMetadataCache.getDataEntityType("conm_purcontract");
		        showParameter.setCaption(mainType.getDisplayName().toString());
		        for (Object billId : targetBillIds) {
		            showParameter.addLinkQueryPkId(billId);
		        }

		        showParameter.addCustPlugin("kd.bos.form.plugin.botp.LookUpTrackerList");
		        this.getView().showForm(showParameter);
		    }
		}
	}

}
