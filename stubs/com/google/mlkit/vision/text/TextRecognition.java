// Stand-in for ML Kit's bundled text recognition entry point (text-recognition and its
// play-services / bundled-common parts). ML Kit's native OCR pipeline ships for Android only, so the
// stand-in hands the work to Debian's tesseract-ocr: process writes the image's bitmap to a temporary
// PNG and runs `tesseract FILE stdout` on ML Kit's worker thread, with OMP_THREAD_LIMIT=1 as
// tesseract's maintainers advise (its OpenMP threads gain little, and on a busy machine take seconds).
// The task succeeds with the text tesseract printed, trimmed ("" for a picture without text), and
// fails when tesseract cannot run or exits non-zero. The app's listeners run later on the main
// thread, as with ML Kit.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TextRecognition {
   private TextRecognition() {
   }

   public static TextRecognizer getClient(TextRecognizerOptions options) {
      return image -> Tasks.call(MLTaskExecutor.workerThreadExecutor(), () -> new Text(recognize(image.getBitmapInternal())));
   }

   private static String recognize(Bitmap bitmap) throws IOException, InterruptedException {
      File png = File.createTempFile("ocr", ".png");
      try {
         try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
         }
         ProcessBuilder command = new ProcessBuilder("tesseract", png.getPath(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD);
         command.environment().put("OMP_THREAD_LIMIT", "1");
         Process tesseract = command.start();
         String text;
         try (InputStream in = tesseract.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         }
         int exit = tesseract.waitFor();
         if (exit != 0) {
            throw new IOException("tesseract exited with " + exit);
         }
         return text.trim();
      } finally {
         png.delete();
      }
   }
}
