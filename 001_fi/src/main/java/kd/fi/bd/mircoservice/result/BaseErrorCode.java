package kd.fi.bd.mircoservice.result;

/**
* @desc 微服务异常码基类
*/
public class BaseErrorCode {
}
