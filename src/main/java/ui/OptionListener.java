/*
 * Callback that receives an option's new value along with the control that produced it.
 */
package ui;

import java.awt.Component;

public interface OptionListener
{

    public abstract void onChanged(Object o, Component component);
}
