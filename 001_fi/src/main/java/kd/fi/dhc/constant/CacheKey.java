/*
 * Defines the string keys used to store and read cached values, such as click state, bill lists,
 * init data and times, and the query row count. Callers read and write a cache entry through the
 * same constant so that both sides agree on the key.
 */
package kd.fi.dhc.constant;

/**
 * description: 缓存的key；
 *
 */
public class CacheKey {

    /**
     * The three short keys carry no prefix, unlike the "cache_" keys below, so they must stay
     * distinct from any other key placed in the same cache.
     */
    public static final String CACHE_ISOVERCLICK = "isoverclick";
    public static final String CACHE_ALLBILL = "allbill";
    public static final String CACHE_L5BILL = "l5bill";

    public static final String CACHE_APP_KEY = "cache_fi_dhc";
    public static final String CACHE_BILL_DATA_4_INIT = "cache_bill_data_4_init";
    public static final String CACHE_BILL_META_NUMBER = "cache_bill_meta_number";
    /**
     * The value is "cache_start_time", without the bill part of the constant name, so search by
     * that value when tracing this entry.
     */
    public static final String CACHE_BILL_START_TIME = "cache_start_time";
    public static final String CACHE_BILL_FINISH_TIME = "cache_finish_time";
    public static final String CACHE_INIT_BILL_AND_DATE = "cache_init_bill_and_date";
    /**
     * 我的单据查询单据行数
     */
    public static final String CACHE_MY_LIST_QUERY_COUNT = "cache_my_list_query_count";

    /**
     * A nested static holder that keeps its key apart from the outer constants; reach it as
     * CacheKey.Local.CACHE_INVISIBLE_AR_INVOICE.
     */
    public static class Local {
        /**
         * 不允许呈现单据的应收单象
         */
        public static final String CACHE_INVISIBLE_AR_INVOICE = "cache_invisible_ar_invoice";
    }
}
