// Stand-in for ML Kit's TextRecognizer (bundled text recognition): reads the text in an image.
// Here the work goes to Debian's tesseract-ocr, see TextRecognition.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
   Task<Text> process(InputImage image);

   // The stand-in holds nothing between calls, so closing releases nothing.
   default void close() {
   }
}
