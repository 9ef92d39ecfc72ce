/*
 * Lays out a list of Option objects as rows in a one-column grid, with Save and Defaults buttons
 * below. It also converts every option value to and from one slash-separated key=value string.
 * Save serializes the options, which also publishes each one, then hands the string to the host to
 * save and apply. Defaults resets every option. The constructor resets every option once, after
 * building the rows, so each listener receives its default at startup.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Container for options in the options menu.
 */
public final class OptionsPanel extends ColumnPanel implements ActionListener
{
    private ImageButton saveButton;
    private ImageButton defaultsButton;
    private GameClient host;

    // override insets
    private Insets margins = new Insets(10, 10, 10, 10);

    private ArrayList options;

    public void actionPerformed(ActionEvent actionevent)
    {
        Object o;

        if((o = actionevent.getSource()) == saveButton)
        {
            String s = serialize();
            host.saveSettings(s);
            if(o == saveButton) host.applySetting(s);
        }

        if(o == defaultsButton)
        {
            // The reset call sits in the loop's update clause, so each option is reset and
            // republished in list order.
            for(Iterator iterator = options.iterator();
                iterator.hasNext();
                ((Option) iterator.next()).reset());
        }
    }

    public Insets getInsets()
    {
        return margins;
    }

    public String serialize()
    {
        String s = "";
        for(Iterator iterator = options.iterator();
            iterator.hasNext();)
        {
            Option option = (Option)iterator.next();
            // Every option is published while serializing, so saving also renotifies every
            // listener.
            option.publish();

            // For example, keys a and b holding "t" and "2" give "/a=t/b=2". Because deserialize
            // splits on "/" and "=", values must not contain either character.
            s = s + "/" + option.key + "=" + option.getValue();
        }

        return s;
    }

    public void deserialize(String s)
    {
        try
        {
            // StringTokenizer skips empty tokens, so the leading slash produces no token.
            StringTokenizer stringtokenizer = new StringTokenizer(s, "/");
            while(stringtokenizer.hasMoreTokens())
            {
                String s1 = stringtokenizer.nextToken();
                Iterator iterator = options.iterator();
                while(iterator.hasNext())
                {
                    Option option = (Option)iterator.next();
                    // Each token is checked against every option. A token with no matching key is
                    // ignored, and when a key appears twice, its last value wins.
                    String as[] = s1.split("=");
                    if(as.length == 2 && as[0].equals(option.key))
                    {
                        option.setValue(as[1]);
                        option.publish();
                    }
                }
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public OptionsPanel(GameClient gameclient, ArrayList options)
    {
        host = gameclient;
        this.options = options;
        setLayout(new BorderLayout());
        BasePanel basepanel1;
        (basepanel1 = new BasePanel()).setLayout(new GridLayout(0, 1));
        for(Iterator iterator = this.options.iterator(); iterator.hasNext();)
        {
            Option option = (Option)iterator.next();
            Component component = option.getLabel();
            Component component2 = option.getControl();
            // Hidden options and options without a control get no row, but they are still
            // serialized, parsed and reset.
            if(!option.visible || 
               component2 == null) continue;
            // An option without a label, such as BooleanOption, shows its control alone in the
            // row.
            if(component == null)
            {
                basepanel1.add(option.getControl());
                continue;
            }

            BasePanel basepanel;
            (basepanel = new BasePanel(0, 0)).add(component);
            basepanel.add(component2);
            basepanel1.add(basepanel);
        }

        add("Center", basepanel1);
        BasePanel basepanel2;
        (basepanel2 = new BasePanel()).add(saveButton = new ImageButton("Save"));
        basepanel2.add(new TextImageLabel("    "));
        basepanel2.add(defaultsButton = new ImageButton("Defaults"));
        add("South", basepanel2);
        defaultsButton.addActionListener(this);
        saveButton.addActionListener(this);
        // Resets only after the buttons and rows exist, so each option's control shows its
        // default.
        resetOptions();
    }

    private void resetOptions()
    {
        Iterator iterator = options.iterator();
        do
        {
            if(!iterator.hasNext()) return;
            Option option = (Option)iterator.next();
            option.reset();
        } 
        while(true);
    }

    /**
     * Returns the first option whose key matches, or null if no key matches.
     */
    public Option findOption(String s)
    {
        Iterator iterator = options.iterator();
        do
        {
            if(!iterator.hasNext()) return null;
            Option option = (Option)iterator.next();
            if(option.key.equals(s)) return option;
        } 
        while(true);
    }

}
