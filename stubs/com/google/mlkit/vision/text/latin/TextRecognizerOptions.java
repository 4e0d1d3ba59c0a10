// Stand-in for ML Kit's TextRecognizerOptions for Latin script (bundled text recognition): the
// default options the app asks for; tesseract-ocr reads with its default (English) data here.
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
   public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

   private TextRecognizerOptions() {
   }
}
