/*
 * Offers the ML Kit translation languages as a bottom-sheet list of source languages for the
 * sheet's post. Each item is labelled with TranslationText.getLanguageName and carries its
 * language code in its tag. Picking one opens TranslatePostSheet with that code forced as the
 * source, so that sheet skips language detection. It then shows a toast and dismisses this sheet.
 * TranslatePostSheet opens this list when detection returns "und".
 */
package app.translate;

import com.google.mlkit.nl.translate.TranslateLanguage;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.ui.common.Toasts;
import app.util.TranslationText;
import bottomsheet.BottomSheetLauncher;

import java.util.ArrayList;

public class LanguagePickerSheet extends AbstractSelectionDialogBottomSheet {
    /**
     * Filled in onContentReady; the order of the adds there is the order in which items appear in
     * the list.
     */
    ArrayList<String> languageCodes = new ArrayList<>();

    @Override
    public void onContentReady() {
        // There are 59 codes, and each must be one that TranslateLanguage supports, because
        // TranslatePostSheet passes the chosen code directly to TranslatorOptions as the source
        // language.
        languageCodes.add(TranslateLanguage.AFRIKAANS);
        languageCodes.add(TranslateLanguage.ALBANIAN);
        languageCodes.add(TranslateLanguage.ARABIC);
        languageCodes.add(TranslateLanguage.BELARUSIAN);
        languageCodes.add(TranslateLanguage.BULGARIAN);
        languageCodes.add(TranslateLanguage.BENGALI);
        languageCodes.add(TranslateLanguage.CATALAN);
        languageCodes.add(TranslateLanguage.CHINESE);
        languageCodes.add(TranslateLanguage.CROATIAN);
        languageCodes.add(TranslateLanguage.CZECH);
        languageCodes.add(TranslateLanguage.DANISH);
        languageCodes.add(TranslateLanguage.DUTCH);
        languageCodes.add(TranslateLanguage.ENGLISH);
        languageCodes.add(TranslateLanguage.ESPERANTO);
        languageCodes.add(TranslateLanguage.ESTONIAN);
        languageCodes.add(TranslateLanguage.FINNISH);
        languageCodes.add(TranslateLanguage.FRENCH);
        languageCodes.add(TranslateLanguage.GALICIAN);
        languageCodes.add(TranslateLanguage.GEORGIAN);
        languageCodes.add(TranslateLanguage.GERMAN);
        languageCodes.add(TranslateLanguage.GREEK);
        languageCodes.add(TranslateLanguage.GUJARATI);
        languageCodes.add(TranslateLanguage.HAITIAN_CREOLE);
        languageCodes.add(TranslateLanguage.HEBREW);
        languageCodes.add(TranslateLanguage.HINDI);
        languageCodes.add(TranslateLanguage.HUNGARIAN);
        languageCodes.add(TranslateLanguage.ICELANDIC);
        languageCodes.add(TranslateLanguage.INDONESIAN);
        languageCodes.add(TranslateLanguage.IRISH);
        languageCodes.add(TranslateLanguage.ITALIAN);
        languageCodes.add(TranslateLanguage.JAPANESE);
        languageCodes.add(TranslateLanguage.KANNADA);
        languageCodes.add(TranslateLanguage.KOREAN);
        languageCodes.add(TranslateLanguage.LITHUANIAN);
        languageCodes.add(TranslateLanguage.LATVIAN);
        languageCodes.add(TranslateLanguage.MACEDONIAN);
        languageCodes.add(TranslateLanguage.MARATHI);
        languageCodes.add(TranslateLanguage.MALAY);
        languageCodes.add(TranslateLanguage.MALTESE);
        languageCodes.add(TranslateLanguage.NORWEGIAN);
        languageCodes.add(TranslateLanguage.PERSIAN);
        languageCodes.add(TranslateLanguage.POLISH);
        languageCodes.add(TranslateLanguage.PORTUGUESE);
        languageCodes.add(TranslateLanguage.ROMANIAN);
        languageCodes.add(TranslateLanguage.RUSSIAN);
        languageCodes.add(TranslateLanguage.SLOVAK);
        languageCodes.add(TranslateLanguage.SLOVENIAN);
        languageCodes.add(TranslateLanguage.SPANISH);
        languageCodes.add(TranslateLanguage.SWEDISH);
        languageCodes.add(TranslateLanguage.SWAHILI);
        languageCodes.add(TranslateLanguage.TAGALOG);
        languageCodes.add(TranslateLanguage.TAMIL);
        languageCodes.add(TranslateLanguage.TELUGU);
        languageCodes.add(TranslateLanguage.THAI);
        languageCodes.add(TranslateLanguage.TURKISH);
        languageCodes.add(TranslateLanguage.UKRAINIAN);
        languageCodes.add(TranslateLanguage.URDU);
        languageCodes.add(TranslateLanguage.VIETNAMESE);
        languageCodes.add(TranslateLanguage.WELSH);

        // One item per code, all with the same language icon.
        for (String languageCode : languageCodes) {
            final SelectionItem selectionItem = new SelectionItem(R.drawable.outline_language_24,
                    TranslationText.getLanguageName(languageCode));
            // The tag carries the language code, and onItemSelected reads it back as a String.
            selectionItem.tag = languageCode;
            addItem(selectionItem);
        }
    }

    @Override
    public String getTitle() {
        // The title says "from" because the chosen code is the source; TranslatePostSheet always
        // targets English.
        return "Translate from";
    }

    @Override
    public void onItemSelected(SelectionItem item) {
        // The tag is read back as the language code and sent as the "override_language" argument;
        // getPost() is the post this sheet was launched with.
        BottomSheetLauncher.show(TranslatePostSheet.class, getParentFragmentManager(), TranslatePostSheet.newInstance(getPost(), (String) item.tag));
        // The toast text is whatever SelectionItem.toString() returns for the chosen item.
        Toasts.showToastText(getActivity(), item.toString());
        // Dismissed after the launch so that only the translate sheet stays open.
        dismiss();
    }
}
