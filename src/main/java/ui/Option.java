/*
 * Base for one settings entry, holding a key, a visibility flag, a default string value and a
 * change listener. Subclasses supply the control, the label and conversion to and from a string.
 * reset applies the default through setValue and then publishes it.
 */
package ui;

import java.awt.Component;

/**
 * Base class for game options.
 */
public abstract class Option
{

    String key;
    OptionListener listener;
    boolean visible;
    private String defaultValue;

    public abstract Component getControl();

    public abstract Component getLabel();

    public abstract void setValue(String s);

    public abstract String getValue();

    public void publish()
    {
        // By default the string value is sent. BooleanOption and ChoiceOption override this to
        // send a Boolean or an Integer instead.
        listener.onChanged(getValue(), getControl());
    }

    final void reset()
    {
        setValue(defaultValue);
        publish();
    }

    public Option(String key, String defaultValue, boolean visible, OptionListener listener)
    {
        this.key = key;
        this.listener = listener;
        this.visible = visible;
        this.defaultValue = defaultValue;
    }
}
