// Stand-in for the host platform's listener before a base-data selector opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
}
