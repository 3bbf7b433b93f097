/*
 * Builds a one-line bill subject from a configured subject rule. Each entry row of the rule, taken
 * in seq order, adds an optional prefix, a value read from the bill and an optional suffix, and
 * the parts are joined with underscores. FieldMapService supplies the rule id, the amount field
 * and the currency field for the form, while the rule itself is loaded from dhc_billsubject.
 * Dotted field paths are followed through referenced objects and the first row of entry
 * collections. An empty string comes back when the form has no rule.
 */
package kd.fi.dhc.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.service.FieldMapService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;

/**
 * 单据主题工具类
 */
public class BillSubjectUtil {

    //间隔符号
    private static final String DELIMITER = "_";

    /**
     * 根据单据主题规则生成主题数据
     *
     * @param formMetaNumber 表单元数据编码
     * @param billData       单据数据
     * @return String 生成主题名称
     */
    public static String getBillSubject(String formMetaNumber, DynamicObject billData) {
        StringBuilder billSubject = new StringBuilder();
        FieldMapService service = new FieldMapServiceImpl();
        String billSubjectIdTmp = service.getBillSubjectPkId(formMetaNumber);
        if (StringUtils.isBlank(billSubjectIdTmp)) {
            return "";
        }
        // Blank was ruled out above, but Long.parseLong still throws NumberFormatException if the
        // stored id is not numeric.
        long billSubjectId = Long.parseLong(billSubjectIdTmp);
        DynamicObject billSubjectRule = BusinessDataServiceHelper.loadSingle(billSubjectId, "dhc_billsubject");
        if (billSubjectRule != null) {
            DynamicObjectCollection entryEntity = billSubjectRule.getDynamicObjectCollection("entryentity");
            //按照单据主题配置的序号排序
            entryEntity.sort((o1, o2) -> {
                int s1 = (int) o1.get("seq");
                int s2 = (int) o2.get("seq");
                return s1 - s2;
            });
            for (DynamicObject entry : entryEntity) {
                // 处理分割符号
                if (billSubject.length() != 0) {
                    billSubject.append(DELIMITER.charAt(0));
                }
                // 处理前缀
                String preText = entry.getString("pretext");
                if (StringUtils.isNotBlank(preText)) {
                    billSubject.append(preText);
                }

                //开始查找数据
                String element = entry.getString("mark");
                if (StringUtils.isNotBlank(element)) {
                    DynamicObject dyn = billData;
                    //多级字段，逐级往下获取
                    if (element.contains(".")) {
                        // For a path such as entryentity.amount, the last segment is the field to
                        // read and the earlier segments are walked to reach the object that holds
                        // it.
                        String[] elements = element.split("\\.");
                        element = elements[elements.length - 1];
                        String[] elementsTemp = new String[elements.length - 1];
                        System.arraycopy(elements, 0, elementsTemp, 0, elementsTemp.length);
                        for (String ele : elementsTemp) {
                            Object obj = dyn.get(ele);
                            if (obj != null) {
                                // Only the first row of an entry collection is used; an empty
                                // collection or a null link leaves dyn null, so this entry
                                // contributes only its prefix and suffix.
                                if (obj instanceof DynamicObjectCollection) {
                                    if (((DynamicObjectCollection) obj).size() > 0) {
                                        dyn = ((DynamicObjectCollection) obj).get(0);
                                    } else {
                                        dyn = null;
                                        break;
                                    }
                                } else if (obj instanceof DynamicObject) {
                                    dyn = (DynamicObject) obj;
                                }
                            } else {
                                dyn = null;
                                break;
                            }
                        }
                    }

                    if (dyn != null) {
                        // 获取表单中的金额字段
                        String fieldAmount = service.getBillAmountField(formMetaNumber);
                        // 获取表单中的币别字段
                        String fieldCurrency = service.getCurrency(formMetaNumber);
                        // The currency sign is added only when both fields are configured and this
                        // entry's last segment equals the amount field, ignoring case; the sign is
                        // read from the bill's top-level currency field even when the amount was
                        // reached through a path.
                        if (StringUtils.isNotBlank(fieldAmount) && StringUtils.isNotBlank(fieldCurrency)) {
                            // 如果是金额字段，则在数值前加上币别符号
                            if (fieldAmount.equalsIgnoreCase(element)) {
                                DynamicObject currency = billData.getDynamicObject(fieldCurrency);
                                String sign = "";
                                if (currency != null) {
                                    sign = currency.getString("sign");
                                }
                                billSubject.append(sign);
                            }
                        }

                        Object ele = dyn.get(element);
                        // 判断一下当前的元素的类型，如果为金额类型，则数值保留两位小数
                        if (ele instanceof BigDecimal) {
                            BigDecimal elementValue = (BigDecimal) ele;
                            ele = elementValue.setScale(2, RoundingMode.UP);
                        }
                        // A null value appends nothing, but the prefix before it and the suffix
                        // after it are still written.
                        if (ele != null) {
                            billSubject.append(ele);
                        }
                    }
                }

                // 处理后缀
                String postText = entry.getString("posttext");
                if (StringUtils.isNotBlank(postText)) {
                    billSubject.append(postText);
                }
            }
            if (billSubject.length()>0){
               return billSubject.toString();
            }
        }

        return billSubject.toString();
    }
}
