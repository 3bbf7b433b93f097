// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.bec.model;

/** A business event; its variables are JSON text. */
public class KDBizEvent {
    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public String getVariables() {
        return variables;
    }
}
