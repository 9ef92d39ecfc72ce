package ui;

public final class IconItem {
   String text;
   int iconIndex;
   boolean selected;

   /**
    * The id argument is overwritten by index, so iconIndex comes from index; 0 means the renderer
    * draws no icon.
    */
   public IconItem(int id, String label, boolean isSelected, int index) {
      id = index;
      boolean selectedFlag = isSelected;
      String labelText = label;
      IconItem item = this;
      this.text = labelText;
      this.selected = selectedFlag;
      this.iconIndex = id;
   }

   /**
    * The renderer draws this text.
    */
   public final String toString() {
      return this.text;
   }
}
