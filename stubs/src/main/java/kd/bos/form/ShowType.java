// Stand-in for the host platform's show types.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal
}
