/*
 * Narrows the business-item F7 picker to leaf, enabled items that the current bill type may see
 * and that belong to the chosen administrative org or to no department at all. beforeF7Select
 * reads the two org fields from the view's model and builds the filter with getBusItemTreeFilter.
 * That filter combines three id sets from getRelatedBusItemsByBillType, getRelatedBusItemsByDept
 * and getNoRelatedBusItemsByDept. The billType field is shared state: the first lookup rewrites an
 * "ssc" code in place, and later calls then see the mapped value.
 */
package kd.fi.dhc.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class BeforeBusItemF7SelectListener implements BeforeF7SelectListener {
  private static final String businessItemKey = "businessitem";
  public static final String DAILY_REIMBURSE_SSC = "er_dailyreimbursebil_ssc";
  public static final String DAILY_REIMBURSE_SSC_ = "er_dailyreimbursebill_ssc";
  /**
   * Returns the ids of business items with no row in t_bd_businessitemreldept, meaning items not
   * assigned to any department.
   */
  private static final String SQL_QUERY_NORELATION_ITEM = "SELECT fid FROM t_bd_businessitem A WHERE NOT EXISTS (SELECT 1 FROM t_bd_businessitemreldept B WHERE A.fid = B.fbusinesstypeid)";

  private IFormView view;
  private String billType;
  /**
   * accountancyOrg and administrativeOrg hold field keys on the form model, not ids; their values
   * are read again each time the picker opens.
   */
  private String accountancyOrg;
  private String administrativeOrg;

  public BeforeBusItemF7SelectListener(IFormView view, String billType, String accountancyOrg,
      String administrativeOrg) {
    this.view = view;
    this.billType = billType;
    this.accountancyOrg = accountancyOrg;
    this.administrativeOrg = administrativeOrg;
  }

  @Override
  public void beforeF7Select(BeforeF7SelectEvent event) {
    Object accountancyOrgO = view.getModel().getValue(accountancyOrg);
    final Object administrativeOrgO = view.getModel().getValue(administrativeOrg);
    // If either org field is empty, the method returns before adding any filter, so the picker
    // opens without these restrictions.
    if (accountancyOrgO == null) {
      return;
    }

    if (administrativeOrgO == null) {
      return;
    }

    // The pk is turned into text and parsed, so a non-numeric pk would throw NumberFormatException
    // here.
    final Long accountancyOrgId = Long.parseLong(((DynamicObject) accountancyOrgO).getPkValue().toString());
    final Long administrativeOrgId =
        Long.parseLong(((DynamicObject) administrativeOrgO).getPkValue().toString());
    /** 获取配置了该业务部门可见的业务事项,或者没有配置给任何部门的业务事项 **/
    QFilter treeFilter = getBusItemTreeFilter(administrativeOrgId);

    ListShowParameter cardF7Param = (ListShowParameter) event.getFormShowParameter();
    cardF7Param.getListFilterParameter().getQFilters().add(treeFilter);
    // 业务事项有子级，因此不支持选择父级
    cardF7Param.getListFilterParameter().getQFilters().add(QFilter.of("isleaf=?", true));
    // Besides filtering the list, the serialized filter and the accountancy org id are handed to
    // the opened list form as custom parameters.
    cardF7Param.setCustomParam("treeFilter", treeFilter.toSerializedString());
    cardF7Param.setCustomParam("useOrgId", accountancyOrgId);
  }

  public QFilter getBusItemTreeFilter(Long administrativeOrgId) {
    /** 获取 配置了该报账类型可见的业务事项 **/
    final Set<Long> relatedBusItemPks = getRelatedBusItemsByBillType();
    // The result is bill-type items AND (org items OR unassigned items) AND enabled, because each
    // and call narrows the filter built on this line.
    final QFilter treeFilter = new QFilter("id", "in", relatedBusItemPks);
    /** 获取 配置了该业务部门可见的业务事项,或者没有配置给任何部门的业务事项 **/
    treeFilter.and(new QFilter("id", "in", getRelatedBusItemsByDept(administrativeOrgId))
        .or(new QFilter("id", "in", getNoRelatedBusItemsByDept())));
    treeFilter.and(new QFilter("enable", "=", Boolean.TRUE));
    return treeFilter;
  }


  public Set<Long> getRelatedBusItemsByBillType() {
    Set<Long> relatedBusItemPks = new HashSet<>();
    if (billType != null) {
      // 共享中心单据类型映射为对应的原单据类型
      if (billType.indexOf("ssc") != -1) {
        if (DAILY_REIMBURSE_SSC.equals(billType)) {
          billType = DAILY_REIMBURSE_SSC_;
        }
        billType = billType.replace("_ssc", "");
      }
    }

    QFilter filter = new QFilter("number", "=", billType);
    DynamicObject[] billTypes = BusinessDataServiceHelper.load("er_billtype", "id,number",
        new QFilter[] {filter});
    List<Long> billTypeId = new ArrayList<>(10);
    for (DynamicObject billType : billTypes) {
      Long fid = Long.parseLong(billType.getPkValue() + "");
      billTypeId.add(fid);
    }

    if (billTypeId.size() > 0) {
      // When several bill types share the number, only the first loaded id is used.
      QFilter typeFilter = new QFilter("billtype", "=", billTypeId.get(0));
      // 配置了该报账类型可见的业务事项
      DynamicObject[] relatedBusItems =
          BusinessDataServiceHelper.load("bd_businessitembill", "businessitem", new QFilter[] {typeFilter});
      if (relatedBusItems != null && relatedBusItems.length > 0) {
        // Collecting into a Set drops items linked to the bill type more than once.
        relatedBusItemPks = Stream.of(relatedBusItems)
            .map(relatedBusItem -> Long.parseLong(relatedBusItem
            .getDynamicObject(businessItemKey).getPkValue().toString()))
            .collect(Collectors.toSet());
      }
    }
    return relatedBusItemPks;
  }

  /**
   *
   * @Description 获取配置了该业务部门可见的业务事项
   * @param orgId 业务部门id
   * @return java.util.List<java.lang.Long>
   */
  private static List<Long> getRelatedBusItemsByDept(Long orgId) {
    // 查询结果
    List<Long> relBusItemPks = new ArrayList<>(10);

    // 查询下级部门id
    List<Long> allOrgs = OrgUnitServiceHelper.getAdminOrgRelation(Collections.singletonList(orgId), true);
    // The selected org is appended so that relations on the org itself count as well as those on
    // the orgs returned by getAdminOrgRelation.
    allOrgs.add(orgId);
    DynamicObject[] reldepts = BusinessDataServiceHelper.load("bd_busitemreldept",
        "businessitem, relorg", new QFilter[] {new QFilter("relorg", "in", allOrgs)});
    // One id is added per relation row, so an item linked to several of these orgs appears more
    // than once; this is harmless inside an "in" filter.
    for (DynamicObject item : reldepts) {
      DynamicObject busItem = (DynamicObject) item.get(businessItemKey);
      Long fid = Long.parseLong(busItem.getPkValue() + "");
      relBusItemPks.add(fid);
    }
    return relBusItemPks;
  }

  /**
   *
   * @Description 获取没有配置给任何部门的业务事项
   * @return java.util.List<java.lang.Object>
   */
  private static List<Object> getNoRelatedBusItemsByDept() {
    // 查询结果
    List<Object> ids = new ArrayList<>(16);
    // 查询没有配置部门的业务事项
    // Raw SQL on the "ssc" route selects items that have no row in the department relation table.
    DBRoute route = DBRoute.of("ssc");
    // The handler fills the captured list; the value DB.query returns is not used, and the list is
    // returned directly.
    DB.query(route, SQL_QUERY_NORELATION_ITEM, rs -> {
      while (rs.next()) {
        ids.add(rs.getLong("fid"));
      }
      return ids;
    });
    return ids;
  }


}
