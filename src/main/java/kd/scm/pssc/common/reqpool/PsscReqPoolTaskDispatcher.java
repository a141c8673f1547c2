/*
 * List plugin for the requirement pool task list. It installs the custom data provider and gives
 * exports a localized task caption. After each operation whose key is not in a fixed skip list, it
 * builds a PsscOperationContext from the successful primary keys through initContext and passes it
 * to handleTask, which opens a handling page, or to directProcess, which pushes the rows straight
 * through. When only part of the selection succeeded, it asks for confirmation with callback id
 * reqpoolcalbackid and carries the operation with it. An operation whose option holds sourcename
 * MessageCallBackType skips that partial-selection check.
 */
package kd.scm.pssc.common.reqpool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.listop.ExportList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.PsscOperationContext;
import kd.scm.pssc.common.utils.OpenFormUtils;
import kd.scm.pssc.common.utils.PsscCommonUtils;
import kd.scm.pssc.common.utils.TaskBotpDispatchUtils;

/**
 * 业务处理列表界面插件
 * 
 *
 */
public class PsscReqPoolTaskDispatcher extends AbstractListPlugin {

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // This provider is what lets a filter on contactnums match entry contract numbers.
        args.setListDataProvider(new PsscReqPoolDataProviderList());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        if (source instanceof ExportList) {
            getView().getFormShowParameter()
                    .setCaption(ResManager.loadKDString("采购任务", "PsscReqPoolTaskDispatcher_2", "scm-pssc-common"));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String opKey = operate.getOperateKey();
        switch (opKey) {
        case "refresh":
        case "close":
        case "modify":
        case "push":
        case "logquery":
        case "attach":
        case "viewlog":
        case "updatecontactnum":
            // These operation keys need no task handling, so their normal result display is left
            // as it is.
            break;
        default:
            OperationResult result = args.getOperationResult();
            if(null == result){
                return;
            }
            int successPkIdCount = result.getSuccessPkIds().size();
            if (successPkIdCount > 0) {
                // Once at least one row succeeded, the platform's result message is hidden; a
                // handling page, a push or the confirmation prompt follows instead.
                result.setShowMessage(false);
                // 确认操作
                if (operate.getOption().containsVariable("sourcename")) {
                    String sourceName = operate.getOption().getVariableValue("sourcename");
                    if ("MessageCallBackType".equals(sourceName)) {
                        PsscOperationContext context = initContext(args);
                        // The three push keys go straight to TaskBotpDispatchUtils.doPush instead
                        // of opening a handling page.
                        if ("pushsrcdemand".equals(context.getOperationKey())
                                || "pushorder".equals(context.getOperationKey())
                                || "pushcontact".equals(context.getOperationKey())
                                ) {
                            this.directProcess(context);
                        } else {
                            handleTask(context);
                        }
                    }
                } else {
                    // Example: 5 rows selected and 3 passed, so 5 differs from 3 and the prompt
                    // says 5 selected, 3 can be handled, with the formatted result details as its
                    // message.
                    int count = result.getBillCount();
                    if (count == successPkIdCount) {
                        PsscOperationContext context = initContext(args);
                        handleTask(context);
                    } else {
                        String title = String.format(
                                ResManager.loadKDString("已选择%1$s条，可处理%2$s条，是否继续？", "PsscReqPoolTaskDispatcher_1",
                                        "scm-pssc-common"),
                                count, result.getSuccessPkIds().size());
                        getView().showConfirm(title, this.getOperationResult(result), MessageBoxOptions.OKCancel,
                                ConfirmTypes.Default,
                                new ConfirmCallBackListener("reqpoolcalbackid", operate));
                    }
                }
            } else {
                this.getOperationResult(result);
            }
            break;
        }
    }

    public String getOperationResult(OperationResult result) {
        return PsscCommonUtils.dealOperationResult(result, false);
    }

    public PsscOperationContext initContext(AfterDoOperationEventArgs evt) {
        OperationResult result = evt.getOperationResult();
        PsscOperationContext context = new PsscOperationContext();
        String operateKey = ((AbstractOperate) evt.getSource()).getOperateKey();
        // The permission id is read from the pssc_mytask operation metadata for the same key, not
        // from this list's entity; when there is no metadata the permit item stays unset.
        Map<String, Object> operationMap = EntityMetadataCache.getDataEntityOperate("pssc_mytask", operateKey);
        if (operationMap != null) {
            Object permissionId = operationMap.get("permissionId");
            context.setPermitItemId(String.valueOf(permissionId));
        }
        List<Object> pkIds = result.getSuccessPkIds();
        Set<Long> selectIds = new HashSet<>(pkIds.size());
        for (Object pkId : pkIds) {
            // Each successful key is cast to Long, so a key of any other type throws
            // ClassCastException here.
            selectIds.add((Long) pkId);
        }
        context.setView(getView());
        context.setHandleIds(selectIds);
        context.setOperationKey(operateKey);
        return context;
    }

    /**
     * 进入业务处理界面
     * 
     * @param context
     */
    public void handleTask(PsscOperationContext context) {
        // Nothing opens unless the context reports that verification passed.
        if (context.isVerifyOk()) {
            Map<String, Object> paramMap = new HashMap<>(4);
            paramMap.put("handle_ids", context.getHandleIds());
            paramMap.put("opkey", context.getOperationKey());
            paramMap.put("entitykey", getView().getEntityId());
            paramMap.put("permitItemId", context.getPermitItemId());
            // The page's form number is derived from the operation key, with pushsrcproject mapped
            // to pssc_reqool_srcproject.
            String opNumber = PsscCommonUtils.getOpNumber(context.getOperationKey(), "", "");
            if ("pushsrcproject".equals(context.getOperationKey())) {
                opNumber = "pssc_reqool_srcproject";
            }
            QFilter qfilter = new QFilter("number", "=", opNumber);
            // The page opens only if a bos_objecttype record has that number; otherwise no page
            // opens, but the success notification below can still show.
            if (QueryServiceHelper.exists("bos_objecttype", qfilter.toArray())) {
                // 新页面打开
                ShowType showType = ShowType.Modal;
                // The contact order page opens in a main tab and every other page opens modally;
                // the close callback uses the form number as its action id.
                if ("pssc_reqpool_contactorder".equals(opNumber))
                    showType = ShowType.MainNewTabPage;
                OpenFormUtils.openDynamicPage(getView(), opNumber, showType, paramMap,
                        new CloseCallBack(this, opNumber));
            }
            if (context.isHandleOk() && null != context.getMessage()) {
                // The notification stays on screen for 5000 milliseconds.
                getView().showSuccessNotification(context.getMessage().toString(), 5000);
            }
        }
    }

    /**
     * 直推
     * 
     * @param context
     */
    private void directProcess(PsscOperationContext context) {
        // With no handle ids, nothing is pushed.
        if (null != context.getHandleIds()) {
            TaskBotpDispatchUtils.doPush(this.getView(), context.getHandleIds().toArray(),
                    context.getOperationKey());
        }
    }

}
