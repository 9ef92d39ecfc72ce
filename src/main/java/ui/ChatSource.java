package ui;

public interface ChatSource {
   void refresh();

   /**
    * May return null; ChatInputPanel checks for that before use.
    */
   FocusRestorer getFocusRestorer();
}
