package ui;

public final class IconItem {
   String text;
   int iconIndex;
   boolean selected;

   /**
    * The id argument is ignored, so iconIndex comes from index; 0 means the renderer
    * draws no icon.
    */
   public IconItem(int id, String label, boolean isSelected, int index) {
      this.text = label;
      this.selected = isSelected;
      this.iconIndex = index;
   }

   /**
    * The renderer draws this text.
    */
   public final String toString() {
      return this.text;
   }
}
