/*
 * Wraps an IconButton as an on/off option whose stored value is the string "t" or "f". Toggling
 * the button calls itemStateChanged, which calls publish to reread the selection and send a
 * Boolean and the button to the listener.
 */
package ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class BooleanOption extends Option implements ItemListener
{
    public BooleanOption(String text, String key, String defaultValue, boolean visible, OptionListener listener)
    {
        super(key, defaultValue, visible, listener);
        checkBox = new IconButton(text);
        checkBox.addItemListener(this);
    }

    public Component getControl()
    {
        return checkBox;
    }

    public void setValue(String s)
    {
        // Only the exact string "t" reads as true, and every other string reads as false. A null
        // argument throws NullPointerException.
        value = s.equals("t");
        checkBox.setSelected(value);
    }

    public String getValue()
    {
        if(value) 
        	return "t";
        
        return "f";
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        publish();
    }

    public Component getLabel()
    {
        return null;
    }

    public void publish()
    {
        // The field is refreshed from the button here, so the flag matches the control even when
        // the user clicked the button rather than code calling setValue.
        value = checkBox.isSelected();
        listener.onChanged(new Boolean(value), checkBox);
    }

    private IconButton checkBox;
    private boolean value;
}
