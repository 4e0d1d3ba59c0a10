// Stand-in for ML Kit's Text (bundled text recognition): the text read from an image, its lines
// joined by line breaks, as tesseract-ocr printed it (see TextRecognition).
package com.google.mlkit.vision.text;

public class Text {
   private final String text;

   Text(String text) {
      this.text = text;
   }

   public String getText() {
      return text;
   }
}
