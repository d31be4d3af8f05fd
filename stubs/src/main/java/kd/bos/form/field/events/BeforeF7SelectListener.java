// Stand-in for the host platform's BeforeF7SelectListener: told before a basedata selection form opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}
