// Stand-in for the host platform's show parameter of a list page.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;

    private final List<Object> linkQueryPkIds = new ArrayList<>();

    private final List<String> custPlugins = new ArrayList<>();

    private boolean showTitle = true;

    private QFilter listFilter;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public List<Object> getLinkQueryPkIds() {
        return linkQueryPkIds;
    }

    public void addLinkQueryPkId(Object pkId) {
        linkQueryPkIds.add(pkId);
    }

    public void addCustPlugin(String plugin) {
        custPlugins.add(plugin);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public QFilter getListFilter() {
        return listFilter;
    }

    public void setListFilter(QFilter listFilter) {
        this.listFilter = listFilter;
    }
}
