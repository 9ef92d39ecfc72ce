package ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * An Option with a choice menu.
 */
public class ChoiceOption extends Option implements ItemListener
{
    /**
     * Items are added in array order. The stored value is the selected item's index.
     */
    public ChoiceOption(GameClient gameclient, String s1, String key, String defaultValue, boolean visible, String as[], 
    					OptionListener optionlistener)
    {
        super(key, defaultValue, visible, optionlistener);
        label = new TextImageLabel(s1);
        choice = new Choice2(gameclient);
        choice.addItemListener(this);
        String as1[] = as;
        int i = as.length;
        for(int j = 0; j < i; j++)
        {
            String s2 = as1[j];
            choice.addItem(s2);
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

    /**
     * The value is an item index as decimal text, for example "2" selects the third item. Text
     * that cannot be parsed selects index 0.
     */
    public void setValue(String s)
    {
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
        return (new StringBuilder()).append(choice.selectedIndex).toString();
    }

    public final void publish()
    {
        // Listeners receive an Integer index, not the string from getValue.
        listener.onChanged(new Integer(choice.selectedIndex), choice);
    }

    private TextImageLabel label;
    protected Choice2 choice;
}
