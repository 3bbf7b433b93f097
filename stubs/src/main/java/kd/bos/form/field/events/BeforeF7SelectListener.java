// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}
