/*
 * Persists exception records into the dhc_exceptionrecord entity, singly or in batch, deletes
 * records older than a given time, formats a throwable's message and stack trace as text, and
 * opens a read-only modal form showing exception text. The save methods catch save failures, log
 * them and return false, so callers learn of errors only through the boolean, while deleteAll logs
 * and rethrows. Each record's creation time is the server time when its object is built, which
 * deleteAll later compares against its cutoff.
 */
package kd.fi.dhc.util;

import java.util.Date;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.domain.RecordExceptionDO;

public class RecordExceptionUtil {
	private static final Log log = LogFactory.getLog(RecordExceptionUtil.class);
	/**
	 * Form opened by openShowDetailDialog to display the message text.
	 */
	private static final String FORM_EXCEPTION_DETAIL = "dhc_exceptiondetail";

	/**
	 * 新增异常信息记录
	 */
	public static boolean saveRecordExcept(String excType, String excReason, String excReason_json, String canRetry) {
		try {
			DynamicObject recordExcept = BusinessDataServiceHelper.newDynamicObject("dhc_exceptionrecord");
			recordExcept.set("exctype", excType);
			recordExcept.set("excreason", excReason);
			recordExcept.set("excreason_tag", excReason_json);
			recordExcept.set("canretry", canRetry);
			recordExcept.set("exccreatetime", new Date());
			recordExcept.set("state", "0");
			Object[] ret = SaveServiceHelper.save(new DynamicObject[] { recordExcept });
			if (ret == null || ret.length <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error("kd.fi.dhc.util.RecordExceptionUtil.saveRecordExcept —- 新增异常记录出错", e);
			return false;
		}
	}

	/**
	 * Works like the four-argument form but copies every field, including bill, class, method,
	 * trace and argument data, from the given object, and takes state from it instead of fixing it
	 * to "0".
	 */
	public static boolean saveRecordExcept(RecordExceptionDO recordExceptionDO) {
		try {
			DynamicObject recordExcept = BusinessDataServiceHelper.newDynamicObject("dhc_exceptionrecord");
			recordExcept.set("exctype", recordExceptionDO.getExcType());
			recordExcept.set("billtype", recordExceptionDO.getBillType());
			recordExcept.set("billid", recordExceptionDO.getBillId());
			recordExcept.set("billnumber", recordExceptionDO.getBillNumber());
			recordExcept.set("classname", recordExceptionDO.getClassname());
			recordExcept.set("methodname", recordExceptionDO.getMethodName());
			recordExcept.set("traceid", recordExceptionDO.getTraceId());
			recordExcept.set("excreason", recordExceptionDO.getExcReason());
			recordExcept.set("excreason_tag", recordExceptionDO.getExcReason_tag());
			recordExcept.set("excargument", recordExceptionDO.getExcArgument());
			recordExcept.set("excargument_tag", recordExceptionDO.getExcArgument_tag());
			recordExcept.set("exccreatetime", new Date());
			recordExcept.set("canretry", recordExceptionDO.getCanRetry());
			recordExcept.set("state", recordExceptionDO.getState());
			Object[] ret = SaveServiceHelper.save(new DynamicObject[] { recordExcept });
			if (ret == null || ret.length <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error("kd.fi.dhc.util.RecordExceptionUtil.saveRecordExcept —- 新增异常记录出错", e);
			return false;
		}
	}

	/**
	 * Builds all records first, then saves them in one call, returning true only when the save
	 * returns as many results as records were built; for example, 3 records with 2 results returns
	 * false. Building happens outside the try, so an exception thrown there propagates instead of
	 * yielding false.
	 */
	public static boolean saveBatchRecordExcept(List<RecordExceptionDO> recordExceptionDOs) {
		DynamicObject[] recordExcepts = new DynamicObject[recordExceptionDOs.size()];
		for (int i = 0; i < recordExceptionDOs.size(); i++) {
			RecordExceptionDO recordExceptionDO = recordExceptionDOs.get(i);
			DynamicObject recordExcept = BusinessDataServiceHelper.newDynamicObject("dhc_exceptionrecord");
			recordExcept.set("exctype", recordExceptionDO.getExcType());
			recordExcept.set("billtype", recordExceptionDO.getBillType());
			recordExcept.set("billid", recordExceptionDO.getBillId());
			recordExcept.set("billnumber", recordExceptionDO.getBillNumber());
			recordExcept.set("classname", recordExceptionDO.getClassname());
			recordExcept.set("methodname", recordExceptionDO.getMethodName());
			recordExcept.set("traceid", recordExceptionDO.getTraceId());
			recordExcept.set("excreason", recordExceptionDO.getExcReason());
			recordExcept.set("excreason_tag", recordExceptionDO.getExcReason_tag());
			recordExcept.set("excargument", recordExceptionDO.getExcArgument());
			recordExcept.set("excargument_tag", recordExceptionDO.getExcArgument_tag());
			// Each record gets its own timestamp at the moment it is built.
			recordExcept.set("exccreatetime", new Date());
			recordExcept.set("canretry", recordExceptionDO.getCanRetry());
			recordExcept.set("state", recordExceptionDO.getState());
			recordExcepts[i] = recordExcept;
		}
		try {
			Object[] ret = SaveServiceHelper.save(recordExcepts);
			if (ret == null || ret.length != recordExcepts.length) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error("kd.fi.dhc.util.RecordExceptionUtil.saveRecordExcept —- 新增异常记录出错", e);
			return false;
		}
	}

	/**
	 * Opens the detail form in view status as a modal dialog captioned txtTip, passing at most the
	 * first 2000 characters of messageContent as the messagecontent parameter; null or empty
	 * content is passed as an empty string.
	 */
	public static void openShowDetailDialog(IFormView view, String txtTip, String messageContent) {
		// 创建要打开的目标表单参数。
		FormShowParameter formShowParameter = new FormShowParameter();
		// 标识打开表单的标识。
		formShowParameter.setFormId(FORM_EXCEPTION_DETAIL);
		// 打开页面的方式。
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		// 页面功能状态，查看。
		formShowParameter.setStatus(OperationStatus.VIEW);
		// 标识标题文本。
		formShowParameter.setCaption(txtTip);
		// 设置参数
		formShowParameter.setCustomParam("messagecontent", getSubString(messageContent, 2000));
		view.showForm(formShowParameter);
	}

	/**
	 * Deletes every exception record created strictly before date; failures are logged and
	 * rethrown, unlike in the save methods.
	 */
	public static void deleteAll(Date date) {
		QFilter qFilter = new QFilter("exccreatetime", "<", date);
		try {
			DeleteServiceHelper.delete("dhc_exceptionrecord", new QFilter[] { qFilter });
		} catch (Exception e) {
			log.error("kd.fi.dhc.util.RecordExceptionUtil.deleteAll -- 清除数据出错", e);
			throw e;
		}
	}

	/**
	 * 异常Throwable类转成message
	 * @param throwable
	 */
	public static String getStackTrace(Throwable throwable){
		// Output always starts with "Exception:"; a null throwable yields only that prefix,
		// otherwise the message follows, then one tab-indented line per stack frame. Causes are
		// not included.
		StringBuilder stringBuilder = new StringBuilder("Exception:");
		if(throwable!=null){
			stringBuilder.append(throwable.getMessage()).append('\n') ;
			StackTraceElement[] elements = throwable.getStackTrace();
			for(StackTraceElement e:elements ){
				stringBuilder.append('\t').append(e).append('\n');
			}
		}
		return stringBuilder.toString() ;
	}

	/**
	 * Cuts content to length characters; for example, a 2500-character string with length 2000
	 * keeps characters 0 to 1999. Shorter content is returned unchanged.
	 */
	private static String getSubString(String content, int length){
		if (StringUtils.isEmpty(content)){
			return "";
		}
		if (content.length() > length){
			return StringUtils.substring(content, 0, length);
		}
		return content;
	}
}
