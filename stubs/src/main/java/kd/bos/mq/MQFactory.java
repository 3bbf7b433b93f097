// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.util.Registrations;

/**
 * A publish delivers the message at once to the consumer that the app registers for the region
 * and queue, with an acker that records acks and discards; an unregistered queue keeps its
 * messages.
 */
public class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();
    private final Map<String, List<Object>> queued = new ConcurrentHashMap<>();
    private final List<String> acked = new ArrayList<>();
    private final List<String> discarded = new ArrayList<>();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        return message -> {
            String messageId = UUID.randomUUID().toString();
            MessageConsumer consumer = (MessageConsumer) Registrations.newInstance("mq/" + region + "/" + queue);
            if (consumer == null) {
                getQueued(region, queue).add(message);
                return;
            }
            consumer.onMessage(message, messageId, false, new MessageAcker() {
                public void ack(String id) {
                    acked.add(id);
                }

                public void discard(String id) {
                    discarded.add(id);
                }
            });
        };
    }

    public List<Object> getQueued(String region, String queue) {
        return queued.computeIfAbsent(region + "/" + queue, k -> new ArrayList<>());
    }

    public List<String> getAcked() {
        return acked;
    }

    public List<String> getDiscarded() {
        return discarded;
    }
}
