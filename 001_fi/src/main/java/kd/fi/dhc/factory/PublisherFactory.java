/*
 * Builds simple publishers in the "fi" region for the dhc data synchronization queue and the bill
 * data init queue, creating a new publisher on each call.
 */
package kd.fi.dhc.factory;

import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;

public class PublisherFactory {

    public static MessagePublisher getDataSynchronizationPub() {
        return MQFactory.get().createSimplePublisher("fi", "kd.fi.dhc.DataSynchronizationQueue");
    }

    public static MessagePublisher getBillDataInitPub() {
        return MQFactory.get().createSimplePublisher("fi", "kd.fi.dhc.BillDataInitQueue");
    }
}
