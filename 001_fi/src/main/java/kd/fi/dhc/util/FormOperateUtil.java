/*
 * Helpers for a bill form's applicant-switch flow: a control shown only in draft status opens a
 * modal user list limited to the bill's creator, and its close callback writes the chosen post's
 * position, department and company into the model. clickSwitchButton registers the callback action
 * id "changeapplierclose", which switchButtonclosedCallBack checks, so both must be wired to the
 * same form plugin. setCacheDataWhenSwitch writes back values read from page cache keys
 * "position", "deptId" and "companyId" and from the model context variable "newOrgValue"; it never
 * writes those keys itself.
 */
package kd.fi.dhc.util;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 *            <h1>表单界面操作工具类</h1>
 */
public class FormOperateUtil {
	
	/**
	 * Bill status value meaning draft; compared against the model's billstatus field.
	 */
	public static final String DRAFT_STATUS = "A";
	/**
	 * 设置暂存状态下的按钮是否可见
	 * @param model
	 * @param view
	 * @param changeapplier
	 */
	public static void setSwitchButtonVisible(IDataModel model, IFormView view, String changeapplier) {
		Object billstatus = model.getValue("billstatus");
		// Any other status, including null, hides the control whose key is passed as
		// changeapplier.
		if (DRAFT_STATUS.equals(billstatus))
			view.setVisible(Boolean.TRUE, changeapplier);
		else
			view.setVisible(Boolean.FALSE, changeapplier);
	}
	/**
	 * 切换操作结束后，用页面缓存中的信息重新给界面属性赋值
	 * @param formView
	 * @param model
	 */
	public static void setCacheDataWhenSwitch(String position, String company, String dept, IFormView formView, IDataModel model,String accountFiled) {
		// Each cached value is applied only when present, so a missing key leaves the model's
		// current value.
		String position_json = formView.getPageCache().get("position");
		String deptId = formView.getPageCache().get("deptId");
		String companyId = formView.getPageCache().get("companyId");
		//需要重置属性值包括所属岗位，所属单位，部门
		if (position_json != null) {
			// The position is cached as a JSON-serialised LocaleString and is deserialised before
			// being set.
			LocaleString positionLocale = (LocaleString)SerializationUtils.fromJsonString(position_json, LocaleString.class);
			model.setValue(position, positionLocale);
		}
		if (deptId != null) {
			model.setValue(dept, deptId);
		}
		if (companyId != null) {
			model.setValue(company, companyId);
		}
		// newOrgValue comes from the model's context variables, not the page cache, and is written
		// to the field named by accountFiled.
		Object newOrgValue = model.getContextVariable("newOrgValue");
		if(newOrgValue != null){
			model.setValue(accountFiled, newOrgValue);
		}

	}
	/**
	 * 选择人员切换操作
	 * @param evt
	 * @param model
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void clickSwitchButton(EventObject evt, IDataModel model, IFormView view, IFormPlugin iFormPlugin,String labelName) {
		Control source = (Control)evt.getSource();
        String key = source.getKey();
        // Only clicks on the control whose key equals labelName open the list; clicks on other
        // controls are ignored.
        if (labelName.equals(key)) {
        	ListShowParameter para = ShowFormHelper.createShowListForm(
					"bos_user", false, 1, true);
			ListFilterParameter listFilterParameter = new ListFilterParameter();
			// Assumes creator is filled; the list is limited to the creator's user record, and the
			// selected row's entry key later identifies which of that user's posts was chosen.
			Object userId = ((DynamicObject)model.getValue("creator")).getPkValue();
			//只过滤制单人
			QFilter qfilter = new QFilter("id", "=",userId);
			listFilterParameter.setFilter(qfilter);
			para.getOpenStyle().setShowType(ShowType.Modal);
			para.setListFilterParameter(listFilterParameter);
			para.setCustomParam("ismergerows", false);//不合并显示岗位
			para.setCustomParam("isIncludeAllSub", true);//包含所有下级
			// The action id must match the one checked in switchButtonclosedCallBack, and the
			// callback is delivered to the given plugin.
			para.setCloseCallBack(new CloseCallBack(iFormPlugin,
					"changeapplierclose"));
			view.showForm(para);
        }
	}
    /**
	 * 人员信息切换关闭弹窗回调
	 * @param e
	 * @param model
	 * @param view
	 */
	public static void switchButtonclosedCallBack(ClosedCallBackEvent e, IDataModel model, IFormView view,String companyField, String deptField, String positionField, String mainbiztypeField) {
		// Other action ids, null return data and an empty selection do nothing.
		if ("changeapplierclose".equals(e.getActionId())) {
			if (null != e.getReturnData()) {
				ListSelectedRowCollection returnData = (ListSelectedRowCollection) e.getReturnData();
				if (returnData.size() > 0) {
					// Only the first selected row is used; its entry key identifies the post and
					// its primary key the user.
					ListSelectedRow selectedRow = returnData.get(0);
					Long entryPkValue = (Long) selectedRow.getEntryPrimaryKeyValue();
					Long userId = (Long) selectedRow.getPrimaryKeyValue();
					//获取人员的岗位信息，主要是想获取所属岗位和所属部门信息
					List<Long> userIds = new ArrayList<>(1);
					userIds.add(userId);
					// getPosition is called for a single user, so the first map is that user's,
					// and its entryentity list holds the posts.
					List<Map<String, Object>> users = UserServiceHelper.getPosition(userIds);
					Map<String, Object> user = users.get(0);
					//按选中分录的主键匹配岗位信息，得到部门和岗位
					ArrayList<HashMap<String, Object>> entryentity = (ArrayList<HashMap<String, Object>>) user.get("entryentity");
					if (entryentity == null || entryentity.size() <= 0)
						return;
					Iterator<HashMap<String, Object>> iterator = entryentity.iterator();
					while(iterator.hasNext()) {
						HashMap<String, Object> next = iterator.next();
						// Posts are matched by id against the selected entry key; if none matches,
						// the model is left unchanged.
						if (entryPkValue.equals(next.get("id"))) {
							ILocaleString position = (ILocaleString)next.get("position");
							Long deptId = ((DynamicObject)next.get("dpt")).getLong("id");
							//根据部门获取所属单位
							if (deptId == null || deptId == 0L)
								return;
							Map<String,Object> companyInfo = OrgUnitServiceHelper.getCompanyfromOrg(deptId);
							// The old company is read before any write so the later comparison
							// sees the value from before the switch.
							Object oldCompany = ((DynamicObject)model.getValue(companyField)).getPkValue();
							if(companyInfo == null || companyInfo.size() == 0)
								return;
							Object newCompany = companyInfo.get("id");
							// Position, department and company are written only after the
							// department and company checks pass, so a failed lookup leaves all
							// three fields unchanged.
							model.setValue(positionField, position);
							model.setValue(deptField, deptId);
							model.setValue(companyField, newCompany);
							// Example: switching to a post whose department belongs to another
							// company clears the main business type field when its name is given;
							// a post in the same company keeps it.
							if (!oldCompany.equals(newCompany) && !StringUtils.isBlank(mainbiztypeField)) {//所属单位变化时清空主营业务类型
								model.setValue(mainbiztypeField, null);
							}
							break;
						}
					}
				}
			}
		}
	}
}
