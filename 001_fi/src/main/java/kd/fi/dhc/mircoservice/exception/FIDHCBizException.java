/*
 * Business exception for this module that carries an ErrorCode with its format arguments and can
 * wrap a cause; both constructors pass straight to KDBizException.
 */
package kd.fi.dhc.mircoservice.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
* @desc 自定义异常
*/
public class FIDHCBizException extends KDBizException {

    private static final long serialVersionUID = 4163351266206408413L;

    public FIDHCBizException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public FIDHCBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(cause, errorCode, args);
    }
}
