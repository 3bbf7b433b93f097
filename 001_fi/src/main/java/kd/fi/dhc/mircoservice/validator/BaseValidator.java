/*
 * Static checks shared by validator subclasses: a blank-string guard that throws a business error,
 * and a test that treats null and zero Long ids alike as absent.
 */
package kd.fi.dhc.mircoservice.validator;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;

public class BaseValidator {

    public static void validateNotNullOrBlank(String params) {
        if (StringUtils.isBlank(params)) {
            throw new FIDHCBizException(FIDHCErrorCode.PARAMS_IS_NULL_OR_BLANK);
        }
    }

    /**
     * Null and 0L both count as unset.
     */
    public static boolean isNullOrZero(Long longValue) {
        return longValue == null || longValue.equals(0L);
    }

    public static boolean isNotNullOrZero(Long longValue) {
        return !isNullOrZero(longValue);
    }

}
