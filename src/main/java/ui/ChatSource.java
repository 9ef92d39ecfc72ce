package ui;

public interface ChatSource {
   void refresh();

   /**
    * May return null; ChatPanel2 checks for that before use.
    */
   FocusRestorer getFocusRestorer();
}
