// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.mq;

public interface MessageAcker {
    void ack(String messageId);

    void discard(String messageId);
}
