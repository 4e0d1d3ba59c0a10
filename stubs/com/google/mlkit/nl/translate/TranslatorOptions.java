// Stand-in for ML Kit's TranslatorOptions (translate is not served here): the source and target
// language of a translator.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
   private final String sourceLanguage;
   private final String targetLanguage;

   private TranslatorOptions(String sourceLanguage, String targetLanguage) {
      this.sourceLanguage = sourceLanguage;
      this.targetLanguage = targetLanguage;
   }

   public String getSourceLanguage() {
      return sourceLanguage;
   }

   public String getTargetLanguage() {
      return targetLanguage;
   }

   /**
    * ML Kit's builder also has setExecutor, which this stub lacks.
    */
   public static class Builder {
      private String sourceLanguage;
      private String targetLanguage;

      public Builder setSourceLanguage(String sourceLanguage) {
         this.sourceLanguage = sourceLanguage;
         return this;
      }

      public Builder setTargetLanguage(String targetLanguage) {
         this.targetLanguage = targetLanguage;
         return this;
      }

      public TranslatorOptions build() {
         if (sourceLanguage == null || targetLanguage == null) {
            throw new IllegalArgumentException("Source and target languages must both be set");
         }
         return new TranslatorOptions(sourceLanguage, targetLanguage);
      }
   }
}
