/*
 * Pairs a label with a four-column TextField and uses the field's text directly as the option
 * value. Pressing Enter in the field fires an ActionEvent, which publishes the text through
 * Option.publish.
 */
package ui;

import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An option with a text field.
 */
public final class TextOption extends Option implements ActionListener
{
    public TextOption(String labelText, String key, String defaultValue, boolean visible, OptionListener listener)
    {
        super(key, defaultValue, visible, listener);
        // The 4 sets the column count used for the preferred width. It does not limit how much
        // text can be entered.
        textField = new TextField(4);
        Theme.styleComponent(textField);
        textField.addActionListener(this);
        label = new TextImageLabel(labelText);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        publish();
    }

    public final Component getControl()
    {
        return textField;
    }

    public final Component getLabel()
    {
        return label;
    }

    public final void setValue(String s)
    {
        // Setting the text programmatically fires no ActionEvent, so callers such as Option.reset
        // publish on their own.
        textField.setText(s);
    }

    public final String getValue()
    {
        return textField.getText();
    }

    private TextImageLabel label;
    private TextField textField;
}
