/*
 * Parses one incoming chat line, after RegexMatcher masking, into a MessageType, a leading prefix
 * and the remaining display text, chosen by the line's first characters and the channel code.
 * getSenderName then takes the sender from the prefix or the raw text and caches it on first use.
 * Only the low seven bits of the channel code are kept in color, but type selection compares the
 * unmasked value.
 */
package ui;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatMessage {
    String rawText;
    String displayText;
    int senderId;
    short timestamp;
    int hash;
    int color;
    String prefix;
    private String cachedName;
    public MessageType type;
   private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");

   public final String getSenderName() {
      switch(this.type) {
      case PUBLIC:
      case SPECT:
      case TEAM:
      case MSG:
         // Drops the prefix's first and last characters, e.g. "<Bob>" or "=Bob=" gives "Bob";
         // later calls return the cached result.
         if (this.cachedName == null) {
            this.cachedName = this.prefix.substring(1, this.prefix.length() - 1);
         }

         return this.cachedName;
      case MOD:
      case REPORT:
         if (this.cachedName == null) {
            // Takes the text between the first "<" and the first ">" of the raw line, e.g. "[rep]
            // <Bob> spam" gives "Bob".
            int start = this.rawText.indexOf("<");
            int end = this.rawText.indexOf(">");
            this.cachedName = this.rawText.substring(start + 1, end);
         }
         return this.cachedName;
      default:
         return null;
      }
   }

   public ChatMessage(String text, int channelColor, int senderId, short timestamp, int hash) {
      this.rawText = text;
      // Keeps bits 0–6 only, e.g. 130 is stored as 2.
      this.color = channelColor & 127;
      this.senderId = senderId;
      this.timestamp = timestamp;
      this.hash = hash;
      this.displayText = RegexMatcher.maskMatchedWords(text);
      DATE_FORMAT.format(new Date());
      int index;
      // "<Bob> hi" gives prefix "<Bob>" and display text "hi"; the index+2 skip assumes one
      // separator character after the closing marker, as in each of the prefixed branches.
      if (this.displayText.startsWith("<")) {
         index = this.displayText.indexOf(">");
         this.prefix = this.displayText.substring(0, index + 1);
         this.displayText = this.displayText.substring(index + 2, this.displayText.length());
         this.type = channelColor == 0 ? MessageType.PUBLIC : MessageType.SPECT;
      } else if (text.startsWith("[")) {
         index = this.displayText.indexOf("]");
         this.prefix = this.displayText.substring(0, index + 1);
         this.displayText = this.displayText.substring(index + 2, this.displayText.length());
         if (text.startsWith("[rep]")) {
            this.type = MessageType.REPORT;
         } else {
            this.type = MessageType.MOD;
         }
      } else if (this.displayText.startsWith("=")) {
         // Searches from index 1 for the closing "=", e.g. "=Red= go" gives prefix "=Red=" and
         // type TEAM.
         index = this.displayText.indexOf("=", 1);
         this.prefix = this.displayText.substring(0, index + 1);
         this.displayText = this.displayText.substring(index + 2, this.displayText.length());
         this.type = MessageType.TEAM;
      } else if (!this.displayText.startsWith("***") && channelColor != 2) {
         if (channelColor == 3) {
            index = this.displayText.indexOf(" ");
            this.prefix = this.displayText.substring(0, index);
            this.displayText = this.displayText.substring(index + 1, this.displayText.length());
            this.type = MessageType.MSG;
         } else {
            this.type = MessageType.UNKNOWN;
         }
      } else {
         this.type = MessageType.INFO;
      }
   }

   @Override
   public final String toString() {
      return new StringBuilder("color=").append(this.color).append(" sender=").append(this.senderId).append(" ts=").append(this.timestamp).append(" hash=").append(this.hash).append(" txt=").append(this.rawText).toString();
   }
}
