/*
 * Pairs a text label with a DropDownChoice filled from the given items. The option value is the
 * selected index written as decimal text. Any selection change calls publish, which sends the
 * index as an Integer together with the choice control.
 */
package ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * An Option with a choice menu.
 */
public class ChoiceOption extends Option implements ItemListener
{
    public ChoiceOption(GameClient gameclient, String labelText, String key, String defaultValue, boolean visible, String items[], 
    					OptionListener listener)
    {
        super(key, defaultValue, visible, listener);
        label = new TextImageLabel(labelText);
        choice = new DropDownChoice(gameclient);
        choice.addItemListener(this);
        // Items are added in array order, so an item's array position is its index in the stored
        // value.
        for(int j = 0; j < items.length; j++)
        {
            choice.addItem(items[j]);
        }

    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        publish();
    }

    public final Component getControl()
    {
        return choice;
    }

    public final Component getLabel()
    {
        return label;
    }

    public void setValue(String s)
    {
        // Text that does not parse as an integer falls back to index 0, which selects the first
        // item.
        int i = 0;
        try
        {
            i = Integer.parseInt(s);
        }
        catch(NumberFormatException _ex) { }
        choice.select(i);
    }

    public String getValue()
    {
        // For example, selecting the third item yields "2".
        return (new StringBuilder()).append(choice.selectedIndex).toString();
    }

    public final void publish()
    {
        listener.onChanged(new Integer(choice.selectedIndex), choice);
    }

    private TextImageLabel label;
    protected DropDownChoice choice;
}
