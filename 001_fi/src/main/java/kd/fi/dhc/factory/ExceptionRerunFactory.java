/*
 * Maps an exception type to a newly created ExceptionService that handles it, so callers share no
 * service state between calls; a null type fails in the switch with a NullPointerException.
 */
package kd.fi.dhc.factory;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.service.ExceptionService;
import kd.fi.dhc.service.InitDataExceptionService;
import kd.fi.dhc.service.SynDataExceptionService;
import kd.fi.dhc.service.SynImageExceptionService;

public class ExceptionRerunFactory {

    public static ExceptionService getService(ExceptionTypeEnum exceptionType){
        switch (exceptionType){
            case SYN_DATA_ERROR:
                return new SynDataExceptionService();
            case INIT_DATA_ERROR:
                return new InitDataExceptionService();
            case SYN_IMAGE_STATUS_ERROR:
                return new SynImageExceptionService();
            default:
                // Any constant not listed above ends here as a KDException, never as a null
                // return.
                throw new KDException(new ErrorCode("fi.dhc.getExceptionService","not found the service of input type."));
        }
    }

}
