/*
 * Contract for a picker that can be shown, hidden, queried and given a data type.
 */
package frame.citypicker.control;

public interface CanShow {
    void show();
    void setType(int datatype);
    void hide();
    boolean isShow();
}
