// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.mq;

public interface MessageConsumer {
    void onMessage(Object message, String messageId, boolean resend, MessageAcker acker);
}
